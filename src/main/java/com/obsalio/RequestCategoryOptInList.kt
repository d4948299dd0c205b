/*
 * Adds no body fields: it only names the /user/getCategoryOptInList path and
 * ResponseCategoryOptInList as the reply class.
 */
package com.obsalio

/**
 * Requests the user's category opt-ins.
 */
internal class RequestCategoryOptInList : RequestBase(3) {
    override fun path(): String {
        return "/user/getCategoryOptInList"
    }

    override fun getResponseClass(): Class<out ResponseBase?> {
        return ResponseCategoryOptInList::class.java
    }
}
