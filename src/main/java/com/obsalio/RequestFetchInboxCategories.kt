/*
 * Works like the inbox fetch but without categories: the filter's status, page size (as "max") and
 * includeExpired are read once, when the request is built, and posted to /inbox/categories, with
 * ResponseFetchInboxCategories as the reply class.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Requests the first page of inbox categories, counted as the filter says.
 */
internal class RequestFetchInboxCategories(filter: ObsalioCategoryFilter) : RequestBase(3) {
    @Expose
    @SerializedName("status")
    val status: Int = filter.status

    @Expose
    @SerializedName("max")
    val max: Int = filter.pageSize

    @Expose
    @SerializedName("includeExpired")
    val includeExpired: Boolean = filter.includeExpiredObjects

    override fun path(): String {
        return "/inbox/categories"
    }

    override fun getResponseClass(): Class<out ResponseBase?> {
        return ResponseFetchInboxCategories::class.java
    }
}
