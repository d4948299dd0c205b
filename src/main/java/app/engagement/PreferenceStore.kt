/*
 * Keeps one boolean flag, whether a control geofence exists, in a private SharedPreferences file.
 */
package app.engagement

import android.content.Context
import android.content.SharedPreferences

/**
 * Preference store for this provider's flags.
 */
internal class PreferenceStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("nmfcm", Context.MODE_PRIVATE)

    fun setHasControlGeofence(hasControlGeofence: Boolean) {
        // False removes the key rather than storing false, so getHasControlGeofence falls back to
        // its default of false.
        if (hasControlGeofence)
            prefs.edit().putBoolean("a1", true).apply()
        else
            prefs.edit().remove("a1").apply()
    }

    fun getHasControlGeofence(): Boolean = prefs.getBoolean("a1", false)
}
