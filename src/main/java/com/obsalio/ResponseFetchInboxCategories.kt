/*
 * Holds the reply's "categories" array; a reply without that key leaves the empty list in place.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseFetchInboxCategories : ResponseBase() {
    @Expose
    @SerializedName("categories")
    val categories: List<ObsalioCategory> = ArrayList()
}
