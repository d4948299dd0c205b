/*
 * Remote config reply: config entries keyed by string, plus the A/B test and option ids, which
 * stay null when absent.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ResponseRemoteConfig : ResponseBase() {

    @Expose
    @SerializedName("data")
    val data: HashMap<String, RemoteConfigEntry> = HashMap()

    @Expose
    @SerializedName("abTestId")
    val abTestId: Int? = null

    @Expose
    @SerializedName("abTestOptionId")
    val abTestOptionId: Int? = null
}
