/*
 * Reply to the coupon fetch; coupons stays null when the "cps" key is missing.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obsalio.data.NMCouponDetail

class ResponseFetchCoupons : ResponseBase() {
    @Expose
    @SerializedName("cps")
    val coupons: List<NMCouponDetail>? = null
}
