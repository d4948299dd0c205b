/*
 * Same action-type handling as ViewActionEvent, storing ViewActionType.value under "ed", but
 * identified by a path under "eb" instead of a code.
 */
package com.obsalio.events.tracking

import com.obsalio.ObsalioEvent
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewActionTestEvent : ObsalioEvent() {

    @Expose
    @SerializedName("eb")
    private var path: String? = null

    @Expose
    @SerializedName("ed")
    private var actionType: Int? = null

    override fun eventCode(): String {
        return "n:vat"
    }

    fun setActionType(actionType: ViewActionType) {
        this.actionType = actionType.value
    }

    fun setPath(path: String) {
        this.path = path
    }
}
