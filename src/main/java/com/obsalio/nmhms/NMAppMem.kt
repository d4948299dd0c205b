/*
 * Persists one boolean flag, stored under KEY_HAS_CONTROLLER_GEOFENCE, in the private
 * SharedPreferences file "nmhms". Every write goes through saveData or removeData, which finish
 * with apply, so the change is written to disk asynchronously.
 */
package com.obsalio.nmhms

import android.content.Context
import android.content.SharedPreferences

class NMAppMem(
    context: Context,
) {

    companion object {
        const val KEY_HAS_CONTROLLER_GEOFENCE = "a1"
    }

    var pref: SharedPreferences

    init {
        pref = context.getSharedPreferences("nmhms", Context.MODE_PRIVATE)
    }

    private fun removeData (key: String) {
        val editor = pref.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Only String, Boolean, Int, Long and Float values are stored; any other type, including null,
     * leaves the editor empty.
     */
    private fun saveData(key: String, value: Any?) {
        val editor = pref.edit()
        if (value is String) {
            editor.putString(key, value)
        } else if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Int) {
            editor.putInt(key, value)
        } else if (value is Long) {
            editor.putLong(key, value)
        } else if (value is Float) {
            editor.putFloat(key, value)
        }

        editor.apply()
    }

    fun getHasControllerGeofence() = pref.getBoolean(KEY_HAS_CONTROLLER_GEOFENCE, false)

    /**
     * True is written, while false removes the key. The getter defaults to false, so a removed key
     * and a stored false read back the same.
     */
    fun putHasControllerGeofence(hasControllerGeofence: Boolean) {
        if (hasControllerGeofence) {
            saveData(KEY_HAS_CONTROLLER_GEOFENCE, true)
        } else {
            removeData(KEY_HAS_CONTROLLER_GEOFENCE)
        }
    }

}
