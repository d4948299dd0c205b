/*
 * Gson model of one remote config value: the raw value, plus a type string that is mapped to an
 * enum.
 */
package com.obsalio

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obsalio.data.RemoteConfigEntryType

class RemoteConfigEntry {
    @Expose
    @SerializedName("value")
    val value: Any = ""

    @Expose
    @SerializedName("type")
    private val _type: String = ""

    /**
     * Computed on every read; matching is case-sensitive, and any other string gives UNDEFINED.
     */
    val type: RemoteConfigEntryType
        get() = when (_type) {
            "STRING" -> RemoteConfigEntryType.STRING
            "NUMBER" -> RemoteConfigEntryType.NUMBER
            "BOOLEAN" -> RemoteConfigEntryType.BOOLEAN
            else -> RemoteConfigEntryType.UNDEFINED
        }
}
