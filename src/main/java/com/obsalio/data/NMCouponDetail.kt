package com.obsalio.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data class for coupon details.
 *
 * @property couponId Coupon Id
 * @property name Coupon Name
 * @property code Coupon Code
 * @property assignDate Coupon assign date
 * @property expireDate Coupon expire date
 */

data class NMCouponDetail(
    @Expose
    @SerializedName("cid")
    val couponId: String? = null,
    @Expose
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("code")
    val code: String? = null,
    @Expose
    @SerializedName("ad")
    val assignDate: Long? = null,
    @Expose
    @SerializedName("ed")
    val expireDate: Long? = null
)
