package com.obsalio.data

/**
 * Type of a remote config value, as the server names it.
 */
enum class RemoteConfigEntryType {
    STRING, NUMBER, BOOLEAN, UNDEFINED
}
