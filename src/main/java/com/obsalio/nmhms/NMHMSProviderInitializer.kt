/*
 * Registers an NMHMSProvider with Obsalio during androidx.startup, but only when Huawei Mobile
 * Services report SUCCESS on this device; otherwise nothing is registered and one info line is
 * logged. Each registration outcome (failure with a reason, success, or reselection) is only
 * logged under the "NMProvider" tag, and nothing retries. The flow matches the FCM initializer, so
 * on a device where both services report SUCCESS, both initializers call
 * registerProviderComponent, and each learns its outcome only through its callback.
 */
package com.obsalio.nmhms

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import com.obsalio.NMInitializer
import com.obsalio.Obsalio
import com.obsalio.callbacks.NMProviderRegistrationCallback

class NMHMSProviderInitializer : Initializer<Unit> {

    /**
     * A null context gives false without querying HuaweiApiAvailability.
     */
    private fun isHmsAvailable(context: Context?): Boolean {
        return context?.let {
            HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) ==
                    ConnectionResult.SUCCESS
        } ?: false
    }
    override fun create(context: Context) {
        // We define provider component to Obsalio here
        if(isHmsAvailable(context)) {
            Obsalio.registerProviderComponent(NMHMSProvider(context), object : NMProviderRegistrationCallback {
                override fun onFailure(reason: String?) {
                    Log.i("NMProvider", "Obsalio HMS Component was NOT initialized. Reason :: $reason")
                }

                override fun onSuccess() {
                    Log.i("NMProvider", "Obsalio HMS Component was initialized.")
                }

                override fun onSuccessBySwitch() {
                    Log.i("NMProvider", "Obsalio HMS Component was reselected as NMProvider. This should not happen! Please inform Obsalio Support!!")
                }

            })
        } else {
            Log.i("NMProvider", "Obsalio HMS Component was NOT initialized. Reason :: HuaweiMobileServices are not available on device.")
        }
    }

    /**
     * androidx.startup runs NMInitializer's create first, so Obsalio exists before
     * registerProviderComponent is called.
     */
    override fun dependencies(): List<Class<out Initializer<*>?>> {
        // Wait for NMInitializer
        return listOf(NMInitializer::class.java)
    }

}
