/*
 * Copies the filter's status, categories, page size and includeExpired into exposed fields, which
 * Gson writes as the JSON body posted to /inbox/fetch; the reply is read as ResponseFetchInbox.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Requests the first page of inbox pushes matching the filter.
 */
internal class RequestFetchInbox(filter: ObsalioInboxFilter) : RequestBase(3) {
    @Expose
    @SerializedName("status")
    val status: Int = filter.status

    @Expose
    @SerializedName("categories")
    val categories: List<String>? = filter.categories

    /**
     * The filter's page size is sent under "max".
     */
    @Expose
    @SerializedName("max")
    val max: Int = filter.pageSize

    @Expose
    @SerializedName("includeExpired")
    val includeExpired: Boolean = filter.includeExpiredObjects

    override fun path(): String {
        return "/inbox/fetch"
    }

    override fun getResponseClass(): Class<out ResponseBase?> {
        return ResponseFetchInbox::class.java
    }
}
