/*
 * Gson writes its one exposed field, code, as "ea"; it stays null until setCode, and eventCode
 * returns this class's fixed code.
 */
package com.obsalio.events.tracking

import com.obsalio.ObsalioEvent
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShowViewEvent : ObsalioEvent() {
    @Expose
    @SerializedName("ea")
    private var code: String? = null

    override fun eventCode(): String {
        return "n:shv"
    }

    fun setCode(code: String) {
        this.code = code
    }
}
