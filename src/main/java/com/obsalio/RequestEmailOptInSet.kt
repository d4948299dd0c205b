/*
 * Request that sends the email subscription flag as "allowed" to the email subscribe path and
 * parses the reply as ResponseCategoryOptInList.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class RequestEmailOptInSet(allowed: Boolean) : RequestBase(3) {

    @Expose
    @SerializedName("allowed")
    var allowed: Boolean = allowed

    override fun path(): String {
        return "/user/setEmailSubscribeSdk"
    }

    override fun getResponseClass(): Class<out ResponseBase?> {
        return ResponseCategoryOptInList::class.java
    }
}
