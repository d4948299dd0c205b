/*
 * Tracked screen from the app config; AutoTracking matches a view path to path and sends its
 * shortCode.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class TrackedView : BaseModel() {
    @Expose
    @SerializedName("sc")
    val shortCode: String? = null

    @Expose
    @SerializedName("pt")
    val path: String? = null
}
