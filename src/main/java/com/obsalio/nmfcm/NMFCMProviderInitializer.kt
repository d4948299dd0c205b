/*
 * Registers an FcmProvider with Obsalio during androidx.startup, but only when Google Play
 * services report SUCCESS on this device; on any other result nothing is registered and one info
 * line is logged. Each registration outcome (failure with a reason, success, or reselection) is
 * only logged under the "NMProvider" tag, and nothing here retries. Listing NMInitializer as a
 * dependency makes androidx.startup run it before create, so Obsalio is ready when
 * registerProviderComponent is reached.
 */
package com.obsalio.nmfcm

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import app.engagement.FcmProvider
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.obsalio.NMInitializer
import com.obsalio.Obsalio
import com.obsalio.callbacks.NMProviderRegistrationCallback

class NMFCMProviderInitializer : Initializer<Unit> {

    /**
     * A null context gives false without querying GoogleApiAvailability.
     */
    private fun isGmsAvailable(context: Context?): Boolean {
        return context?.let {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(it) == ConnectionResult.SUCCESS
        } ?: false
    }

    override fun create(context: Context) {
        // We define provider component to Obsalio here
        if (isGmsAvailable(context)) {
            Obsalio.registerProviderComponent(FcmProvider(context), object : NMProviderRegistrationCallback {
                override fun onFailure(reason: String?) {
                    Log.i("NMProvider", "Obsalio FCM Component was NOT initialized. Reason :: $reason")
                }

                override fun onSuccess() {
                    Log.i("NMProvider", "Obsalio FCM Component was initialized.")
                }

                override fun onSuccessBySwitch() {
                    Log.i("NMProvider", "Obsalio FCM Component was reselected as NMProvider.")
                }

            })
        } else {
            Log.i("NMProvider", "Obsalio FCM Component was NOT initialized. Reason :: GooglePlayServices are not available on device.")
        }
    }

    /**
     * androidx.startup runs NMInitializer's create first, so Obsalio is set up before this
     * provider registers.
     */
    override fun dependencies(): List<Class<out Initializer<*>?>> {
        // Wait for NMInitializer
        return listOf(NMInitializer::class.java)
    }

}
