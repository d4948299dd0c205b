/*
 * Paged coupon request: page and max are serialized exactly as given, with no range check, and the
 * reply is parsed as ResponseFetchCoupons.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class RequestFetchCoupons(page: Int, max: Int) : RequestBase(3) {
    @Expose
    @SerializedName("page")
    val page: Int = page

    @Expose
    @SerializedName("max")
    val max: Int = max

    override fun path(): String {
        return "/coupon/fetch"
    }

    override fun getResponseClass(): Class<out ResponseBase?> {
        return ResponseFetchCoupons::class.java
    }
}
