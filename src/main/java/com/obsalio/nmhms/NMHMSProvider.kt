/*
 * Implements NMProviderComponent on Huawei Mobile Services. It names the provider, turns HMS push
 * messages into Bundles, fetches the advertising ID and push token, and hands location and
 * geofence work to one NMLocationHelpers built from the constructor context. Push parsing, ad ID,
 * token, location and referrer results reach the caller only through the callback objects passed
 * in. Token and install-referrer lookups run in new coroutines on Dispatchers.Default, so those
 * callbacks fire on a background thread. The companion holds a single NMAppMem shared by every
 * caller in the process.
 */
package com.obsalio.nmhms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.huawei.hms.push.RemoteMessage
import com.obsalio.AdIdResult
import com.obsalio.InstallReferrerResult
import com.obsalio.LocationOperationResult
import com.obsalio.NMProviderComponent
import com.obsalio.ObsalioGeofence
import com.obsalio.ObsalioLogger
import com.obsalio.RemoteMessageResult
import com.obsalio.TokenResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NMHMSProvider(var context: Context) : NMProviderComponent {
    private var locationHelper: NMLocationHelpers = NMLocationHelpers(context)

    companion object{

        lateinit var appMemory: NMAppMem

        // Builds the shared NMAppMem on the first call only; later calls return that same instance
        // and ignore their context argument.
        fun getAppMemory(context: Context): NMAppMem{
            if (!::appMemory.isInitialized) {
                appMemory = NMAppMem(context)
            }
            return appMemory
        }

        const val KEY_PUSH_DATA = "_nm"
    }

    override fun getMainServiceVersionNr(): Int {
        return 60900300
    }

    override fun getProvider(): String {
        return "huawei"
    }

    override fun getMarketUrl(): String {
        return "appmarket://details?id="
    }

    override fun isObsalioRemoteMsg(msg: Any?): Boolean {
        // Only HMS messages that carry the "_nm" data key count as Obsalio pushes.
        if (msg is RemoteMessage && msg.dataOfMap.containsKey(KEY_PUSH_DATA)) {
            return true
        }

        return false;
    }

    /**
     * Copies each entry of the message's data map into the Bundle as a String extra. For example,
     * data {_nm: x, k: v} gives a Bundle with the keys _nm and k.
     */
    private fun getBundleFromRemoteMessage(msg: RemoteMessage): Bundle {
        val bundle = Bundle()
        for (key in msg.dataOfMap.keys) {
            bundle.putString(key, msg.dataOfMap[key])
        }

        return bundle
    }

    override fun getBundleFromRemoteMsg(msg: Any?, callback: RemoteMessageResult) {
        if (msg is RemoteMessage) {
            // Null data is reported as an error before dataOfMap is read. Otherwise the sender
            // from msg.from is passed on with the copied Bundle and no error.
            if (msg.data == null) {
                callback.onRemoteMessageParsed(null, null, "Received push data is null!")
                return
            }
            callback.onRemoteMessageParsed(msg.from, getBundleFromRemoteMessage(msg), null)
            return
        }

        // Any object that is not an HMS RemoteMessage, including null, ends here with an error and
        // no Bundle.
        callback.onRemoteMessageParsed(null, null, "Remote message does not belong to HMS.");
    }

    override fun requestInAppReview(activity: Activity, logger: ObsalioLogger) {
        logger.i("InApp Review not supported with Huawei Devices.")
    }

    override fun getAdId(context: Context, callback: AdIdResult) {
        try {
            // An ID is handed out only when the provider is available and limit-ad-tracking is
            // off. Each refusal, and any exception thrown, goes to the callback as an error string
            // with a null ID.
            if (AdvertisingIdClient.isAdvertisingIdAvailable(context)) {
                val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (!idInfo.isLimitAdTrackingEnabled) {
                    callback.onAdIdReceived(idInfo.id, null)
                    return
                }

                callback.onAdIdReceived(null, "AdId cannot be retrieved! Reason :: Limit Ad Tracking is enabled.")
                return
            }

            callback.onAdIdReceived(null,"AdId cannot be retrieved! Reason :: Advertising provider is not available.")
            return
        } catch (e: Exception) {
            callback.onAdIdReceived(null, "AdId cannot be retrieved! Error :: " + e.message)
        }
    }

    override fun getDeviceToken(senderId: String, callback: TokenResult) {
        // launch(Dispatchers.Default) overrides the scope's IO dispatcher, so the blocking
        // getToken call and the callback both run on a Default worker thread.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.Default) {
            try {
                // "HCM" is passed as the token scope. A null token and a thrown exception are
                // reported with different error messages.
                val token = HmsInstanceId.getInstance(context).getToken(senderId, "HCM")
                if (token != null) {
                    callback.onTokenReceived(token, null)
                } else {
                    callback.onTokenReceived(null, "Received HMS token was null")
                }

            } catch (e: Exception) {
                val msg = "Cannot retrieve HMS token. Reason :: " + e.localizedMessage
                callback.onTokenReceived(null, msg)
            }
        }
    }

    /**
     * This and the location and geofence calls below pass their arguments unchanged to
     * locationHelper.
     */
    override fun retrieveLastLocationAndSave(locationOperationResult: LocationOperationResult) {
        locationHelper.retrieveLastLocationAndSave(locationOperationResult)
    }

    override fun performLocationOperations(
        context: Context,
        shouldUpdate: Boolean,
        configGeofenceList: List<ObsalioGeofence>,
        logger: ObsalioLogger,
        locationOperationResult: LocationOperationResult
    ) {
        locationHelper.performOperations(context, shouldUpdate, configGeofenceList, logger, locationOperationResult)

    }

    override fun handleGeofenceTransition(
        intent: Intent?,
        geofences: List<ObsalioGeofence>,
        logger: ObsalioLogger,
        locationOperationResult: LocationOperationResult
    ) {
        locationHelper.handleGeofenceTransition(intent, geofences, logger, locationOperationResult)
    }

    override fun setActiveGeofenceLimit(
        limit: Int,
        logger: ObsalioLogger,
        locationOperationResult: LocationOperationResult
    ) {
        locationHelper.setActiveGeofenceLimit(limit, logger, locationOperationResult)
    }

    override fun trackInstallReferrer(
        context: Context,
        lastReceivedInstallReferrer: String?,
        lastReferrerClickTimestamp: String?,
        callback: InstallReferrerResult
    ) {
        // The referrer lookup runs off the caller's thread, and its result reaches the caller only
        // through callback.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.Default) {
            NMInstallReferrerHelper.trackInstallReferrer(context, lastReceivedInstallReferrer, lastReferrerClickTimestamp, callback)
        }
    }
}
