/*
 * Like ShowViewEvent, but it carries a path under "eb" instead of a code under "ea", with its own
 * eventCode.
 */
package com.obsalio.events.tracking

import com.obsalio.ObsalioEvent
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShowViewTestEvent : ObsalioEvent() {
    @Expose
    @SerializedName("eb")
    private var path: String? = null

    override fun eventCode(): String {
        return "n:shvt"
    }

    fun setPath(path: String) {
        this.path = path
    }
}
