/*
 * Implements the provider component on Google Play services and Firebase: it fetches FCM tokens
 * and the advertising id, turns FCM messages into Bundles, reads the Play install referrer, and
 * handles location and geofence work. Most results go back asynchronously through the callback
 * objects passed in, often from a coroutine or a task listener rather than the calling thread. All
 * geofence and location work goes through the single geofenceManager, whose location client,
 * control geofence id and limit are shared by the location callbacks and the transition handler.
 */
package app.engagement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.obsalio.AdIdResult
import com.obsalio.GeofenceEventType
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

internal class FcmProvider(val context: Context) : NMProviderComponent {

  /**
   * Created once per provider, and setActiveGeofenceLimit, performLocationOperations,
   * retrieveLastLocationAndSave and handleGeofenceTransition all work on this same instance, so
   * its state carries across those calls.
   */
  val geofenceManager = GeofenceManager(context)

  companion object {
    // Turns a finished token task into one callback: the token with a null error on success,
    // otherwise a null token and an error that gains the exception's localized message when there
    // is one.
    private fun handleSecondaryToken(result: TokenResult, task: Task<String>) {
      if (task.isSuccessful) {
        result.onTokenReceived(task.result, null)
      } else {
        var error = "Token cannot be retrieved for secondary FirebaseApp."
        if (task.exception != null && !TextUtils.isEmpty(task.exception!!.localizedMessage)) {
          error = error + " Reason :: " + task.exception!!.localizedMessage
        }
        result.onTokenReceived(null, error)
      }
    }

    // Same contract as handleSecondaryToken, but for the default app, and it appends the
    // exception's plain message rather than the localized one.
    private fun handleDefaultToken(result: TokenResult, task: Task<String>) {
      if (task.isSuccessful) {
        result.onTokenReceived(task.result, null)
      } else {
        var error = "Token cannot be retrieved for FirebaseApp."
        if (task.exception != null && !TextUtils.isEmpty(task.exception!!.message)) {
          error = error + " Reason :: " + task.exception!!.message
        }
        result.onTokenReceived(null, error)
      }
    }
  }

  override fun getProvider(): String {
    return "google"
  }

  override fun getAdId(context: Context, result: AdIdResult) {
    // getAdvertisingIdInfo blocks, so it runs on an IO coroutine, and the result callback is
    // therefore invoked off the calling thread.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        if (!adInfo.isLimitAdTrackingEnabled) {
          if (adInfo.id != "00000000-0000-0000-0000-000000000000") {
            result.onAdIdReceived(adInfo.id, null)
          } else {
            result.onAdIdReceived(
                    null, "AdId cannot be retrieved! Reason :: " + "Check if 'com.google.android.gms.permission.AD_ID' permission exists!")
          }
        } else {
          result.onAdIdReceived(null, "AdId cannot be retrieved! Reason :: Limit Ad Tracking is enabled.")
        }
      } catch (e: Exception) {
        // Exceptions from the lookup end in an error callback that carries the exception message.
        result.onAdIdReceived(null, "AdId cannot be retrieved! Error :: " + e.message)
      }
    }
  }

  override fun getBundleFromRemoteMsg(message: Any?, result: RemoteMessageResult) {
    if (message is RemoteMessage) {
      val data = message.data
      if (data == null) {
        result.onRemoteMessageParsed(null, null, "Received push data is null!")
        return
      }

      val bundle = Bundle()

      // Each data entry is copied as a string, and the sender from message.from is passed along
      // with the Bundle.
      for (key in data.keys) {
        bundle.putString(key, data[key])
      }

      result.onRemoteMessageParsed(message.from, bundle, null)
    } else {
      result.onRemoteMessageParsed(null, null, "Remote message does not belong to FCM.")
    }
  }

  override fun getDeviceToken(senderId: String, result: TokenResult) {
    var firebaseApp: FirebaseApp? = null
    val firebaseApps = FirebaseApp.getApps(context)
    // A default FirebaseApp is initialized only when none exists yet, so repeated calls do not
    // initialize it again.
    if (firebaseApps.isEmpty()) {
      FirebaseApp.initializeApp(context)
    }

    // An optional string resource named secondaryFirebaseAppName selects a secondary FirebaseApp;
    // an id of 0 means the resource is absent, and the default app is used.
    val secondaryNameId = context.resources.getIdentifier("secondaryFirebaseAppName", "string", context.packageName)

    if (secondaryNameId != 0) {
      val appName = context.resources.getString(secondaryNameId)
      if (!TextUtils.isEmpty(appName)) {
        firebaseApp = FirebaseApp.getInstance(appName)
      }
    }

    // The token is requested asynchronously, and the listener routes the finished task to the
    // matching handler, which reports to result.
    if (firebaseApp != null && firebaseApp.get(FirebaseMessaging::class.java) != null) {
      firebaseApp.get(FirebaseMessaging::class.java).token.addOnCompleteListener { task -> handleSecondaryToken(result, task) }
    } else {
      FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> handleDefaultToken(result, task) }
    }
  }

  override fun trackInstallReferrer(context: Context, storedReferrer: String?, storedVersion: String?, result: InstallReferrerResult) {
    // The referrer client is built and connected off the calling thread; once setup finishes,
    // InstallReferrerListener reads the data and closes the connection itself.
    CoroutineScope(Dispatchers.IO).launch(Dispatchers.Default) {
      val referrerClient = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build()
      try {
        val referrerStateListener = InstallReferrerListener(referrerClient, result, storedReferrer, storedVersion)
        referrerClient.startConnection(referrerStateListener)
      } catch (e: Exception) {
        // If starting the connection throws, the error is reported and the client is closed here
        // instead.
        result.onInstallReferrerReceived(null, "Failure on InstallReferrer occurred. Reason :: " + e.localizedMessage)
        referrerClient.endConnection()
      }
    }
  }

  override fun getMarketUrl(): String {
    return "https://play.google.com/store/apps/details?id="
  }

  override fun getMainServiceVersionNr(): Int {
    return com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
  }

  override fun setActiveGeofenceLimit(limit: Int, logger: ObsalioLogger, locationOperationResult: LocationOperationResult) {
    // Accepts 1 to 95 inclusive; for example, 0 or 100 is only logged, and the manager keeps its
    // previous maxGeofences.
    if (limit < 1 || limit > 95) {
      logger.i("Geofence active limit must be between 1 and 95")
    } else {
      geofenceManager.maxGeofences = limit
    }
  }

  override fun performLocationOperations(context: Context, isBackground: Boolean, configGeofenceList: List<ObsalioGeofence>,
      logger: ObsalioLogger, locationOperationResult: LocationOperationResult) {
    geofenceManager.initialize(context, isBackground, configGeofenceList, logger, locationOperationResult)
  }

  override fun isObsalioRemoteMsg(message: Any?): Boolean {
    // Only FCM messages whose data holds the _nm key are claimed.
    return message is RemoteMessage && message.data.containsKey("_nm")
  }

  override fun retrieveLastLocationAndSave(locationOperationResult: LocationOperationResult) {
    val locationRequest = LocationRequest.create()
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

    // Updates are delivered on the calling thread's looper; on a thread without one, nothing is
    // requested and no location is saved.
    val looper = Looper.myLooper()
    if (looper != null) {
      // LastLocationCallback removes itself after its first result, so this yields one
      // high-accuracy fix; with no fused client in the manager, nothing happens.
      geofenceManager.fusedClient?.requestLocationUpdates(
          locationRequest,
          LastLocationCallback(geofenceManager, locationOperationResult),
          looper
      )
    }
  }

  override fun handleGeofenceTransition(
        intent: Intent?,
        geofences: List<ObsalioGeofence>,
        logger: ObsalioLogger,
        locationOperationResult: LocationOperationResult) {

    // A null intent, or one that yields no event, fails with the extra false flag, unlike the
    // later failures, which use the single-argument onFailure.
    val geofencingEvent = if (intent == null) null else GeofencingEvent.fromIntent(intent)

    if (geofencingEvent == null) {
      locationOperationResult.onFailure("Cannot handle geofence event", false)
      return
    }

    val error: String?
    if (geofencingEvent.hasError()) {
      error = "Geofence transition failure! :: ${geofencingEvent.errorCode}"
    } else {
      val triggeringGeofences = geofencingEvent.triggeringGeofences

      if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
        error = "Geofence transition failure! Reason: No matching geofence!"
      } else {
        // The triggering location is stored before any events are prepared.
        geofenceManager.updateLocation(geofencingEvent.triggeringLocation, locationOperationResult)
        when (geofencingEvent.geofenceTransition) {
          Geofence.GEOFENCE_TRANSITION_DWELL -> {
            // dwell transitions are reported as ENTER events
            for (geofence in triggeringGeofences) {
              logger.i("Send geofence ENTER event for id = " + geofence.requestId)
              locationOperationResult.prepareGeofenceEvent(geofence.requestId, GeofenceEventType.ENTER)
            }
          }
          Geofence.GEOFENCE_TRANSITION_EXIT -> {
            var isControllerRegionExit = false
            for (geofence in triggeringGeofences) {
              // Exiting the control geofence sends no EXIT event; monitoring is rebuilt after the
              // loop instead, so ordinary exits in the same batch are still reported.
              if (TextUtils.equals(geofence.requestId, geofenceManager.controlGeofenceId)) {
                logger.i("Exited controller region. Restarting geofence monitoring!")
                isControllerRegionExit = true
              } else {
                logger.i("Send geofence EXIT event for id = " + geofence.requestId)
                locationOperationResult.prepareGeofenceEvent(geofence.requestId, GeofenceEventType.EXIT)
              }
            }
            if (isControllerRegionExit) {
              // Reinitializes in background mode with the manager's own context and the geofence
              // list passed to this call.
              geofenceManager.initialize(geofenceManager.context, true, geofences, logger, locationOperationResult)
            }
          }
          else -> {
          }
        }
        // Handled events return here so that only the error branches reach onFailure; transitions
        // other than DWELL and EXIT, ENTER included, prepare no event.
        return
      }
    }
    locationOperationResult.onFailure(error)
  }

  override fun requestInAppReview(activity: Activity, logger: ObsalioLogger) {
    InAppReviewHelper.requestReview(activity, logger)
  }
}
