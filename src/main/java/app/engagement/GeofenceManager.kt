/*
 * Keeps a device location and a set of ObsalioGeofence regions registered with the Play services
 * geofencing client, with every transition delivered to one broadcast PendingIntent aimed at
 * ObsalioGeofenceReceiver. initialize decides whether monitoring is on, and when background use is
 * allowed registerGeofences first obtains a location (cached, last known, or one fresh update) and
 * then calls addGeofencesIfEnabled. That path removes everything registered through the shared
 * intent. Once removal succeeds, it sorts regions by distance from lastLocation, keeps at most
 * maxGeofences of the nearest, adds an exit-only control region around them when the list was cut,
 * and registers the rest. Failures and location changes are reported through the
 * LocationOperationResult passed into each call.
 */
package app.engagement

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.obsalio.LocationOperationResult
import com.obsalio.ObsalioGeofence
import com.obsalio.ObsalioGeofenceReceiver
import com.obsalio.ObsalioLogger
import com.obsalio.nmfcm.R
import java.util.Collections

/**
 * Holds mutable state (lastLocation, monitoringEnabled) that the asynchronous Play services
 * callbacks read and write, so results depend on which callback finishes first.
 */
class GeofenceManager(internal val context: Context) {

    /**
     * Cap on how many regions are registered at once. A longer list is cut to this many nearest
     * entries plus one control region, so the default registers 91 geofences.
     */
    internal var maxGeofences = DEFAULT_MAX_GEOFENCES
    /**
     * Gate read by addGeofencesIfEnabled. While false, neither removal nor registration happens.
     */
    private var monitoringEnabled = false
    /**
     * Holds the has-control-geofence flag. addGeofencesOnTaskComplete writes it after each cut
     * list, and initialize reads it back when background use is off.
     */
    private var stateStore = PreferenceStore(context)
    /**
     * Last fix accepted by updateLocation. It is the reference point for sorting and the centre of
     * the control region, and stays null until a fix with valid coordinates arrives.
     */
    private var lastLocation: Location? = null
    /**
     * The same intent is passed to both add and remove, so a removal clears every geofence
     * previously added through it, including the control region.
     */
    private var pendingIntent: PendingIntent?
    internal var fusedClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Exposes the request ID set on the control region, which lets that region's transitions be
     * told apart from those of ordinary regions.
     */
    internal val controlGeofenceId: String get() = CONTROL_GEOFENCE_ID

    init {
        // Play services fills the transition into this intent, so it must be mutable; from API 31
        // the flag must be explicit.
        pendingIntent = PendingIntent.getBroadcast(
            context,
            GEOFENCE_PENDING_INTENT_REQUEST_CODE,
            Intent(context, ObsalioGeofenceReceiver::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
    }

    companion object {
        private const val DEFAULT_MAX_GEOFENCES = 90
        /**
         * Dwell delay in milliseconds: a DWELL event needs 20 seconds inside a region.
         */
        private const val LOITERING_DELAY: Int = 20000
        private const val NOTIFICATION_RESPONSIVENESS: Int = 20000
        private const val GEOFENCE_PENDING_INTENT_REQUEST_CODE = 313
        private const val CONTROL_GEOFENCE_ID = "netmeraGeofenceRequestId313"
        private const val LOCATION_UPDATE_INTERVAL = 10000L // 10 seconds
        private const val LOCATION_UPDATE_FASTEST_INTERVAL = 2000L // 2 seconds
    }

    /**
     * Turns a GeofenceStatusCodes value from an ApiException into a localized message. Only the
     * three listed codes have their own text, and any other code gets the generic unknown-error
     * string.
     */
    private fun getErrorMessage(context: Context, errorCode: Int): String {
        return when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> context.getString(R.string.nmfcm_geo_not_available)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> context.getString(R.string.nmfcm_geo_too_many_geofences)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> context.getString(R.string.nmfcm_geo_too_many_pending_intents)
            else -> context.getString(R.string.nmfcm_geo_unknown_error)
        }
    }

    /**
     * When background use is off, monitoring keeps the persisted control flag and nothing is
     * registered now. When it is on, monitoring is forced on and registration starts.
     */
    fun initialize(context: Context, backgroundEnabled: Boolean, configGeofenceList: List<ObsalioGeofence>, logger: ObsalioLogger, locationOperationResult: LocationOperationResult) {
        if (!backgroundEnabled) {
            monitoringEnabled = stateStore.getHasControlGeofence()
        }
        else {
            monitoringEnabled = true
        }

        if (!backgroundEnabled) {
            return
        }

        registerGeofences(configGeofenceList, logger, locationOperationResult)
    }

    /**
     * A null location is ignored silently. For example, latitude 91.0 or longitude -181.0 is
     * dropped before lastLocation changes, so the listener is notified only of fixes inside the
     * valid ranges.
     */
    internal fun updateLocation(location: Location?, locationResult: LocationOperationResult) {
        location?.let { receivedLocation ->
            if (receivedLocation.latitude < -90 || receivedLocation.latitude > 90) {
                return
            }

            if (receivedLocation.longitude < -180 || receivedLocation.longitude > 180) {
                return
            }

            lastLocation = location
            locationResult.onLocationShouldBeSet(location)
        }
    }

    /**
     * The permission lint is suppressed here, so a missing location permission shows up only as a
     * failed task or a caught exception, both reported through onFailure.
     */
    @SuppressLint("MissingPermission")
    private fun addGeofences(
        geofencingRequest: GeofencingRequest,
        isControlGeofence: Boolean,
        logger: ObsalioLogger,
        locationOperationResult: LocationOperationResult
    ) {
        try {
            val geofencingClient = LocationServices.getGeofencingClient(context)
            pendingIntent?.let { pIntent ->
                geofencingClient.addGeofences(geofencingRequest, pIntent)
                    .addOnSuccessListener { _ ->
                        logger.i(if (isControlGeofence) "Control geofence was added!" else "New geofence list was added to the OS.")
                    }
                    .addOnFailureListener { e ->
                        var error = context.getString(R.string.nmfcm_geo_unknown_error)
                        // Only an ApiException carries a status code. For any other exception the
                        // reported text stays the generic unknown-error string, though the log
                        // still shows its message.
                        if (e is ApiException) {
                            error = getErrorMessage(context, e.statusCode)
                            logger.e("Geofences could not be added. Check for background permissions.\n$error")
                        } else {
                            logger.e("Geofences could not be added. \n ${e.localizedMessage}")
                        }
                        var message = "Add Geofence failure. "
                        message += error
                        locationOperationResult.onFailure(message)
                    }
            }
        } catch (e: Exception) {
            var message = "Add Geofence exception was caught. "
            message += "Geofence monitoring cannot be started.\n" + e.localizedMessage
            locationOperationResult.onFailure(message)
        }
    }

    /**
     * The complete listener fires on both success and failure, so the caller must check
     * task.isSuccessful. On failure the failure listener also reports separately.
     */
    private fun removeGeofences(complete: OnCompleteListener<Void>, logger: ObsalioLogger, locationOperationResult: LocationOperationResult) {
        try {
            val geofencingClient = LocationServices.getGeofencingClient(context)
            pendingIntent?.let { pIntent ->
                geofencingClient.removeGeofences(pIntent)
                    .addOnCompleteListener(complete)
                    .addOnFailureListener { e ->
                        var error = context.getString(R.string.nmfcm_geo_unknown_error)
                        if (e is ApiException) {
                            error = getErrorMessage(context, e.statusCode)
                            logger.e("Geofence monitoring cannot be removed. \n$error")
                        } else {
                            logger.e("Geofence monitoring cannot be removed. \n$e")
                        }
                        var message = "Geofence removing was failed. "
                        message += error
                        locationOperationResult.onFailure(message)
                    }
            }
        } catch (e: Exception) {
            var message = "Geofence removing was failed. "
            message += "Geofence monitoring cannot be removed. \n" + e.localizedMessage
            locationOperationResult.onFailure(message)
        }
    }

    /**
     * Reorders the given list in place, so the caller sees the new order through the same
     * reference. The key is the distance to the region's edge, abs(distance to centre - radius).
     * For example, 500 m from a centre with a 200 m radius gives 300, and 100 m from that centre
     * gives 100, so the region whose edge is closer sorts first whether the device is inside or
     * outside. Without a location, the order is left as is and a non-fatal failure is reported.
     */
    private fun sortByDistance(geofenceList: List<ObsalioGeofence>, locationOperationResult: LocationOperationResult) {
        lastLocation?.let {
            Collections.sort(geofenceList) { first, second ->
                val firstLocation = Location("")
                firstLocation.latitude = first.latitude
                firstLocation.longitude = first.longitude
                val secondLocation = Location("")
                secondLocation.latitude = second.latitude
                secondLocation.longitude = second.longitude

                val firstDistance = Math.abs(it.distanceTo(firstLocation) - first.radius)
                val secondDistance = Math.abs(it.distanceTo(secondLocation) - second.radius)
                if (firstDistance > secondDistance) 1 else if (firstDistance < secondDistance) -1 else 0
            }
        } ?: run {
            val message = "Geofence regions cannot be sorted because location is not known!"
            locationOperationResult.onFailure(message, false)
        }
    }

    /**
     * Removing first replaces the registered set instead of adding to it, which keeps the count
     * within maxGeofences plus the control region. Registration runs only from the removal's
     * completion callback.
     */
    internal fun addGeofencesIfEnabled(geofences: List<ObsalioGeofence>, logger: ObsalioLogger, locationOperationResult: LocationOperationResult) {
        if (monitoringEnabled) {
            removeGeofences(OnCompleteListener { addGeofencesOnTaskComplete(geofences, logger, locationOperationResult, it) }, logger, locationOperationResult)
        }
    }

    @SuppressLint("MissingPermission")
    private fun registerGeofences(configGeofenceList: List<ObsalioGeofence>, logger: ObsalioLogger, locationOperationResult: LocationOperationResult) {
        // With a cached location, the fetch is skipped and the list is registered at once.
        if (lastLocation == null) {
            fusedClient?.lastLocation?.addOnSuccessListener { location ->
                location?.let {
                    updateLocation(it, locationOperationResult)
                    locationOperationResult.prepareLocationEvent(lastLocation)
                    addGeofencesIfEnabled(configGeofenceList, logger, locationOperationResult)
                } ?: run {
                    val mRequest = LocationRequest.create().also {
                        it.setInterval(LOCATION_UPDATE_INTERVAL)
                        it.setFastestInterval(LOCATION_UPDATE_FASTEST_INTERVAL)
                        it.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    }

                    // If the current thread has no looper, no update request is made and the list
                    // is never registered on this path.
                    Looper.myLooper()?.let { looper ->
                        fusedClient?.requestLocationUpdates(mRequest, object : LocationCallback() {
                            override fun onLocationResult(locationResult: LocationResult) {

                                // Registration runs only when a fix came back. Either way the
                                // update is forwarded, and the request is then cancelled.
                                if (locationResult.lastLocation != null) {
                                    updateLocation(locationResult.lastLocation, locationOperationResult)
                                    locationOperationResult.handleLocationUpdates(locationResult, lastLocation)
                                    addGeofencesIfEnabled(configGeofenceList, logger, locationOperationResult)
                                } else {
                                    locationOperationResult.handleLocationUpdates(locationResult, lastLocation)
                                }

                                fusedClient?.removeLocationUpdates(this)
                            }
                        }, looper)
                    }
                }
            }?.addOnFailureListener {
                val message = "Last location cannot be retrieved. Reason :: ${it.localizedMessage}"
                locationOperationResult.onFailure(message)
            }
        } else {
            addGeofencesIfEnabled(configGeofenceList, logger, locationOperationResult)
        }
    }

    private fun addGeofencesOnTaskComplete(
        geofences: List<ObsalioGeofence>,
        logger: ObsalioLogger,
        locationOperationResult: LocationOperationResult,
        task: Task<Void>
    ) {
        // A failed removal or an empty list ends here, so the previous registrations stay cleared
        // and nothing new is added.
        if (task.isSuccessful && geofences.isNotEmpty()) {
            sortByDistance(geofences, locationOperationResult)
            var filteredList = geofences

            // select nearest geofences if current geofence list size is too big
            if (geofences.size > maxGeofences) {
                logger.i("Select nearest $maxGeofences regions among total ${geofences.size} regions.")
                // subList is a view onto the first maxGeofences entries of the sorted list. With
                // 150 regions and the default cap, entries 0 to 89 are kept.
                filteredList = geofences.subList(0, maxGeofences)

                // create right control geofence.
                val geofencingRequest: GeofencingRequest? = if (lastLocation == null) {
                    // Without a location, sortByDistance has already left the list unsorted, so
                    // the kept entries are simply the first ones given, and no control region is
                    // built.
                    locationOperationResult.onFailure("Controller region cannot be created because location is not known!", false)
                    null
                } else {
                    // Ends as the largest edge distance among the kept regions. For example, edge
                    // distances of 50, 300 and 1200 m give a control radius of 1200 m, so leaving
                    // the control circle means the device has moved past the farthest kept region.
                    var distance = Float.MIN_VALUE
                    filteredList.forEach { obsalioGeofence ->
                        // create origin location
                        val geofenceLocation = Location("")
                        geofenceLocation.latitude = obsalioGeofence.latitude
                        geofenceLocation.longitude = obsalioGeofence.longitude

                        // calculate distance
                        lastLocation?.let {
                            val current =
                                Math.abs(it.distanceTo(geofenceLocation) - obsalioGeofence.radius)
                            if (current > distance) {
                                distance = current
                            }
                        }
                    }

                    // create geofence
                    val controlGeofence = Geofence.Builder()
                        // Set the request ID of the geofence. This is a string to identify this
                        // geofence.
                        .setRequestId(CONTROL_GEOFENCE_ID)
                        // Set the circular region of this geofence.
                        .setCircularRegion(
                            lastLocation!!.latitude,
                            lastLocation!!.longitude,
                            distance
                        )
                        // Set the expiration duration of the geofence. This geofence gets
                        // automatically removed after this time.
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        // Set the transition types of interest. Events are only created for these
                        // transition types.
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                        // Create the geofence.
                        .build()

                    GeofencingRequest.Builder()
                        // The INITIAL_TRIGGER_DWELL flag indicates that geofencing service
                        // should trigger a
                        // GEOFENCE_TRANSITION_DWELL notification when the geofence is added and if
                        // the device
                        // is already inside that geofence.
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                        // Add the geofence to be monitored by geofencing service.
                        .addGeofence(controlGeofence)
                        // Return a GeofencingRequest.
                        .build()
                }

                // Add the control geofence
                if (geofencingRequest != null) {
                    // The flag is persisted right after the add call is issued, before its
                    // asynchronous result is known.
                    addGeofences(geofencingRequest, true, logger, locationOperationResult)
                    stateStore.setHasControlGeofence(true)
                }
                else {
                    stateStore.setHasControlGeofence(false)
                }
            }

            // Create geofence objects from list
            val geofenceList = ArrayList<Geofence>()
            for (filteredItem in filteredList) {
                // Regions with zero or negative radius are skipped, so the final request can hold
                // fewer entries than filteredList.
                if (filteredItem.radius <= 0) {
                    continue
                }

                geofenceList.add(
                    Geofence.Builder()
                        // Set the request ID of the geofence. This is a string to identify this
                        // geofence.
                        .setRequestId(filteredItem.id)
                        // Set the circular region of this geofence.
                        .setCircularRegion(
                            filteredItem.latitude,
                            filteredItem.longitude,
                            filteredItem.radius
                        )
                        // Set the expiration duration of the geofence. This geofence gets
                        // automatically
                        // removed after this time.
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        // Set the transition types of interest. Events are only created for these
                        // transition types.
                        .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_EXIT
                                    or Geofence.GEOFENCE_TRANSITION_DWELL
                        )
                        // Set the dwell time delay for `GEOFENCE_TRANSITION_DWELL`
                        // Notification is triggered only after the user stays in the geofence
                        // for at least the specified dwell time.
                        // Geofences that trigger immediate notification without a dwell delay
                        // do not specify the duration value of GEOFENCE_TRANSITION_DWELL.
                        .setLoiteringDelay(LOITERING_DELAY) // 20 seconds
                        // Geofence monitoring can be delayed by the OS up to this value in order to
                        // smooth
                        // out Geofence transitions and optimize device usage.
                        .setNotificationResponsiveness(NOTIFICATION_RESPONSIVENESS) // 20 seconds
                        // Create the geofence.
                        .build()
                )
            }

            // Create the geofence request object
            if (geofenceList.size != 0) {
                // Built only when at least one valid region remains. The control region was sent
                // in its own earlier request, so it is not part of this one.
                val geofenceRequest = GeofencingRequest.Builder()
                    // The INITIAL_TRIGGER_DWELL flag indicates that geofencing service should
                    // trigger a
                    // GEOFENCE_TRANSITION_DWELL notification when the geofence is added and if the
                    // device
                    // is already inside that geofence.
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                    // Add the geofence to be monitored by geofencing service.
                    .addGeofences(geofenceList)
                    // Return a GeofencingRequest.
                    .build()

                addGeofences(geofenceRequest, false, logger, locationOperationResult)
            }
        }
    }
}
