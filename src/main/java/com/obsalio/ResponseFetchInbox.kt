/*
 * Holds the reply's "pushes" array; a reply without that key leaves the empty list in place.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseFetchInbox : ResponseBase() {
    @Expose
    @SerializedName("pushes")
    val pushes: List<ObsalioPushObject> = ArrayList()
}
