/*
 * Tracked action from the app config: AutoTracking matches a composed view path against path and
 * sends shortCode.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class TrackedAction : BaseModel() {
    @Expose
    @SerializedName("sc")
    val shortCode: String? = null

    @Expose
    @SerializedName("pt")
    val path: String? = null

    @Expose
    @SerializedName("at")
    val actionType: Int? = null
}
