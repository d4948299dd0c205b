/*
 * Pairs a code ("ea") with an action type ("ed") for Gson; setActionType stores the enum's numeric
 * value, so the JSON holds an Int.
 */
package com.obsalio.events.tracking

import com.obsalio.ObsalioEvent
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewActionEvent : ObsalioEvent() {

    @Expose
    @SerializedName("ea")
    private var code: String? = null

    @Expose
    @SerializedName("ed")
    private var actionType: Int? = null

    override fun eventCode(): String {
        return "n:va"
    }

    fun setActionType(actionType: ViewActionType) {
        this.actionType = actionType.value
    }

    fun setCode(code: String){
        this.code = code
    }
}
