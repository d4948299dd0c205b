/*
 * Remote config request that sends the caller's config version under "rcv" and expects a
 * ResponseRemoteConfig.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RequestRemoteConfig(remoteConfigVersion: String): RequestBase(3) {
    @Expose
    @SerializedName("rcv")
    private var remoteConfigVersion = ""

    /**
     * The field starts empty and takes the constructor argument here.
     */
    init {
        this.remoteConfigVersion = remoteConfigVersion
    }

    override fun path(): String {
        return "/remote-config/get"
    }

    /**
     * Overrides the base HTTP method code with 1.
     */
    override fun getHttpMethod(): Int {
        return 1
    }

    override fun getResponseClass(): Class<out ResponseBase?> {
        return ResponseRemoteConfig::class.java
    }
}
