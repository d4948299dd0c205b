/*
 * Keeps a device's set of monitored geofence regions in step with its position, using the HMS
 * location and geofence services. performOperations records whether an update is wanted, then
 * startHuaweiLocation finds a position: the cached one, the last known one, or one fresh fix.
 * continueWithAddRemove then deletes every region registered through pendingIntentGeofence and
 * adds back the nearest activeGeofenceLimit regions. When regions are dropped for the limit, an
 * extra controller region centred on the device is added. Leaving it makes
 * handleGeofenceTransition run performOperations again, so the nearest set is rebuilt from the new
 * position. lastLocation is the state these steps share, and only setAndSaveLastLocation replaces
 * it.
 */
package com.obsalio.nmhms

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Looper
import android.text.TextUtils

import com.huawei.hms.common.ApiException
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.Geofence
import com.huawei.hms.location.GeofenceData
import com.huawei.hms.location.GeofenceRequest
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.obsalio.GeofenceEventType
import com.obsalio.LocationOperationResult
import com.obsalio.ObsalioGeofence
import com.obsalio.ObsalioGeofenceReceiver
import com.obsalio.ObsalioLogger

import java.util.ArrayList
import java.util.Collections

import com.huawei.hmf.tasks.OnCompleteListener

/**
 * One instance holds the state that successive performOperations and handleGeofenceTransition
 * calls share. The context is kept for the object's lifetime to reach the geofence service, string
 * resources and the receiver intent.
 */
internal class NMLocationHelpers(@field:SuppressLint("StaticFieldLeak")
                                 private val context: Context) {
    /**
     * Starting cap on regions sent to the system; setActiveGeofenceLimit can replace it with a
     * value from 1 to 95. It is applied only after regions are sorted nearest-first.
     */
    private val DEFAULT_ACTIVE_GEOFENCE_LIMIT = 90
    /**
     * Both timing values are passed to every configured region's builder, as notification interval
     * and dwell delay time; the controller region uses neither.
     */
    private val NOTIFICATION_RESPONSIVENESS = 20000
    private val LOITERING_DELAY = 20000
    /**
     * handleGeofenceTransition compares exit events against this id to tell the controller apart
     * from configured regions, so no configured region id may equal it.
     */
    private val OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID = "netmeraGeofenceRequestId313"

    /**
     * Persists whether the last registration included a controller region; performOperations reads
     * it back.
     */
    private val nmAppMem: NMAppMem
    /**
     * Rewritten on every performOperations call. continueWithAddRemove reads it later from
     * asynchronous location callbacks and does nothing while it is false.
     */
    private var shouldUpdateGeofences: Boolean = false

    private var activeGeofenceLimit = DEFAULT_ACTIVE_GEOFENCE_LIMIT

    /**
     * Stays null if creation throws in init; every use goes through a safe call, so location
     * requests are then skipped without any failure report.
     */
    private var client: FusedLocationProviderClient? = null

    /**
     * Null until the first fix passes the range check. Sorting and the controller region both need
     * it.
     */
    private var lastLocation: Location? = null

    /**
     * The same PendingIntent is used to add and to delete geofences, so one deleteGeofenceList
     * call removes every region added with it, the controller included.
     */
    private var pendingIntentGeofence: PendingIntent? = null

    /**
     * Millisecond interval used only by requestLocationUpdates, which stops after its first result
     * anyway.
     */
    private val UPDATE_INTERVAL: Long = 10000

    private val FASTEST_INTERVAL: Long = 2000

    init {
        nmAppMem = NMAppMem(context)

        // A failure here is only printed. The fields stay null and later calls carry on with them.
        try {
            client = LocationServices.getFusedLocationProviderClient(context)

            // FLAG_UPDATE_CURRENT reuses any matching PendingIntent. From Android 12 a mutability
            // flag is required, and FLAG_MUTABLE lets the service add the transition extras that
            // GeofenceData.getDataFromIntent later reads.
            pendingIntentGeofence = PendingIntent.getBroadcast(
                context,
                313,
                Intent(
                    context,
                    ObsalioGeofenceReceiver::class.java
                ),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Submits the request asynchronously; success is only logged. An ApiException's status code is
     * turned into text by getErrorString and reported through result.onFailure. Exceptions thrown
     * while submitting are reported the same way.
     */
    @SuppressLint("MissingPermission")
    private fun addGeofenceToSystem(
        geofenceRequest: GeofenceRequest,
        isController: Boolean,
        logger: ObsalioLogger,
        result: LocationOperationResult
    ) {
        try {
            LocationServices.getGeofenceService(context)
                .createGeofenceList(geofenceRequest, pendingIntentGeofence)
                .addOnSuccessListener { logger.i(if (isController) "Control geofence was added!" else "New geofence list was added to the OS.") }
                .addOnFailureListener { e ->
                    var errorString = context.getString(R.string.obsalio_geo_unknown_error)
                    if (e is ApiException) {
                        errorString = getErrorString(context, e.statusCode)
                        logger.e("Geofences could not be added. Check for background permissions.\n$errorString")
                    } else {
                        logger.e("Geofences could not be added. \n ${e.localizedMessage}")
                    }
                    result.onFailure("Add Geofence failure. $errorString")
                }
        } catch (e: Exception) {
            result.onFailure("Add Geofence exception was caught. " +
                    "Geofence monitoring cannot be started.\n" +
                    e.localizedMessage)
        }

    }

    /**
     * Example: with 120 regions and a limit of 90, the nearest 90 are kept and a controller region
     * is submitted first. With 50 regions there is no controller and the stored flag becomes
     * false.
     */
    private fun addGeofences(
        geofenceList: List<ObsalioGeofence>,
        logger: ObsalioLogger,
        result: LocationOperationResult
    ) {
        var mutableGeofenceList = geofenceList

        // The passed list is sorted in place. Without lastLocation this reports a non-fatal
        // failure and leaves the order unchanged, so truncation then keeps the first entries as
        // given.
        sortGeofencesAccordingToTheDistanceToLastLocation(mutableGeofenceList, result)

        if (mutableGeofenceList.size > activeGeofenceLimit) {
            val total = mutableGeofenceList.size
            logger.i("Select nearest " + activeGeofenceLimit + " regions among total " + total + " regions.")
            // subList is a view over the sorted list, so the loop below reads those same elements.
            mutableGeofenceList = mutableGeofenceList.subList(0, activeGeofenceLimit)

            // Built from the truncated list, so the controller radius reaches the farthest region
            // still monitored.
            val controllerGeofenceRequest = createControllerGeofence(mutableGeofenceList, result)
            if (controllerGeofenceRequest != null) {
                addGeofenceToSystem(controllerGeofenceRequest, true, logger, result)
                // Stored as soon as the request is submitted; the asynchronous add may still fail
                // afterwards.
                nmAppMem.putHasControllerGeofence(true)
            } else {
                nmAppMem.putHasControllerGeofence(false)
            }
        } else {
            nmAppMem.putHasControllerGeofence(false)
        }

        val geofenceList = ArrayList<Geofence>()

        for (obsalioGeofence in mutableGeofenceList) {
            // Regions with zero or negative radius are skipped. They still count toward the limit
            // because truncation already happened.
            if (obsalioGeofence.radius <= 0) {
                continue
            }
            val geofence = Geofence.Builder().setUniqueId(obsalioGeofence.id)
                .setRoundArea(
                    obsalioGeofence.latitude, obsalioGeofence.longitude,
                    obsalioGeofence.radius
                )
                .setValidContinueTime(-1)
                .setConversions(6)
                .setNotificationInterval(NOTIFICATION_RESPONSIVENESS)
                .setDwellDelayTime(LOITERING_DELAY).build()

            geofenceList.add(geofence)
        }

        // Return when every kept region was skipped; a controller request may already have been
        // submitted above.
        if (geofenceList.size == 0) {
            return
        }

        // The initial trigger is a dwell, the same conversion that handleGeofenceTransition treats
        // as ENTER, so a device already inside a region reports it at once.
        val geofenceRequest = GeofenceRequest.Builder().setInitConversions(GeofenceRequest.DWELL_INIT_CONVERSION).createGeofenceList(geofenceList).build()

        addGeofenceToSystem(geofenceRequest, false, logger, result)
    }

    /**
     * Re-adds only after the delete task succeeds. With an empty list it just clears all regions.
     * A failed delete adds nothing and is reported by removeGeofencesFromSystem's failure
     * listener.
     */
    private fun continueWithAddRemove(geofencesAll: List<ObsalioGeofence>,
                                      logger: ObsalioLogger,
                                      result: LocationOperationResult) {
        if (shouldUpdateGeofences) {
            removeGeofencesFromSystem({ task ->
                if (task.isSuccessful) {
                    if (!geofencesAll.isEmpty()) {
                        addGeofences(geofencesAll, logger, result)
                    }
                }
            }, logger, result)
        }
    }

    /**
     * Example: kept regions centred 1000 m away with radius 200 (gap 800) and 3000 m away with
     * radius 500 (gap 2500) give a 2500 m circle around the device, which triggers only on exit.
     */
    private fun createControllerGeofence(
        geofences: List<ObsalioGeofence>,
        result: LocationOperationResult
    ): GeofenceRequest? {
        if (lastLocation == null) {
            result.onFailure("Controller region cannot be created because location is not known!",false)
            return null
        }
        // Float.MIN_VALUE is the smallest positive float, so the first region's gap always
        // replaces it; the list here is never empty because it exceeds a limit of at least 1.
        var farthestGeofenceDistance = Float.MIN_VALUE
        for (obsalioGeofence in geofences) {
            val geofenceLocation = Location("")
            geofenceLocation.latitude = obsalioGeofence.latitude
            geofenceLocation.longitude = obsalioGeofence.longitude
            // The absolute value keeps the gap positive when the device is inside a region, for
            // example 100 m from a centre with radius 300 gives 200.
            val distance = Math.abs(lastLocation!!.distanceTo(geofenceLocation) - obsalioGeofence.radius)

            if (distance > farthestGeofenceDistance) {
                farthestGeofenceDistance = distance
            }
        }

        val controllerGeofence = Geofence.Builder().setUniqueId(OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID)
            .setRoundArea(
                lastLocation!!.latitude,
                lastLocation!!.longitude,
                farthestGeofenceDistance
            )
            .setValidContinueTime(-1)
            .setConversions(Geofence.EXIT_GEOFENCE_CONVERSION)
            .build()

        return GeofenceRequest.Builder().setInitConversions(GeofenceRequest.DWELL_INIT_CONVERSION).createGeofence(controllerGeofence).build()
    }

    /**
     * Known status codes map to specific string resources; any other code maps to the
     * unknown-error string.
     */
    private fun getErrorString(context: Context, errorCode: Int): String {
        return when (errorCode) {
            10202 -> context.getString(R.string.nmhms_geo_too_many_pending_intents)
            10200 -> context.getString(R.string.nmhms_geo_not_available)
            10201 -> context.getString(R.string.nmhms_geo_too_many_geofences)
            else -> context.getString(R.string.nmhms_geo_unknown_error)
        }
    }

    /**
     * The caller's listener runs on completion whether the task succeeded or not. The failure
     * listener separately turns the error into a message for result.onFailure.
     */
    private fun removeGeofencesFromSystem(listener: OnCompleteListener<Void>,
                                          logger: ObsalioLogger,
                                          result: LocationOperationResult) {
        try {
            LocationServices.getGeofenceService(context)
                .deleteGeofenceList(pendingIntentGeofence)
                .addOnCompleteListener(listener)
                .addOnFailureListener { e ->
                    var errorString = context.getString(R.string.obsalio_geo_unknown_error)
                    if (e is ApiException) {
                        errorString = getErrorString(context, e.statusCode)
                        logger.e("Geofence monitoring cannot be removed. \n$errorString")
                    } else {
                        logger.e("Geofence monitoring cannot be removed. \n$e")
                    }
                    result.onFailure("Geofence removing was failed. $errorString")
                }
        } catch (e: Exception) {
            result.onFailure("Geofence removing was failed. " +
                    "Geofence monitoring cannot be removed. \n" +
                    e.localizedMessage)
        }

    }

    /**
     * Asks for high-accuracy updates but acts on the first result only, then continues the
     * add/remove flow with that fix. The callback is delivered on the calling thread's Looper.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates(geofences: List<ObsalioGeofence>,
                                       logger: ObsalioLogger,
                                       result: LocationOperationResult) {
        val locationRequest = LocationRequest.create()
        locationRequest.interval = UPDATE_INTERVAL
        locationRequest.fastestInterval = FASTEST_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        client?.requestLocationUpdates(locationRequest, object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult) {

                // Removing the callback inside its own first call makes this a single fix.
                client?.removeLocationUpdates(this)

                setAndSaveLastLocation(locationResult.lastLocation, result)

                // The raw fix is passed on even if setAndSaveLastLocation rejected it as out of
                // range.
                result.prepareLocationEvent(locationResult.lastLocation)
                continueWithAddRemove(geofences, logger, result)
            }
        }, Looper.myLooper())
    }

    /**
     * Accepts only latitude within -90..90 and longitude within -180..180. For example, latitude
     * 91 or a null location is ignored silently, leaving the previous cached value and sending no
     * callback.
     */
    private fun setAndSaveLastLocation(lastLocation: Location?,
                                       result: LocationOperationResult) {
        if (lastLocation != null) {
            if (lastLocation.latitude < -90.0 || lastLocation.latitude > 90.0) {
                return
            }
            if (lastLocation.longitude < -180.0 || lastLocation.longitude > 180.0) {
                return
            }
            this.lastLocation = lastLocation
            result.onLocationShouldBeSet(lastLocation)
        }
    }

    /**
     * Orders regions by how far the device is from each boundary, not from each centre. Example: a
     * region centred 500 m away with radius 400 (gap 100) sorts before one centred 200 m away with
     * radius 0 (gap 200). Equal gaps compare as 0.
     */
    private fun sortGeofencesAccordingToTheDistanceToLastLocation(
        geofences: List<ObsalioGeofence>, result: LocationOperationResult) {
        if (lastLocation == null) {
            result.onFailure("Geofence regions cannot be sorted because location is not known!",false)
            return
        }
        Collections.sort<ObsalioGeofence>(geofences) { o1, o2 ->
            val geofenceLocation1 = Location("")
            geofenceLocation1.latitude = o1.latitude
            geofenceLocation1.longitude = o1.longitude

            val geofenceLocation2 = Location("")
            geofenceLocation2.latitude = o2.latitude
            geofenceLocation2.longitude = o2.longitude

            val distance1 = Math.abs(lastLocation!!.distanceTo(geofenceLocation1) - o1.radius)
            val distance2 = Math.abs(lastLocation!!.distanceTo(geofenceLocation2) - o2.radius)

            if (distance1 > distance2) 1 else if (distance1 < distance2) -1 else 0
        }
    }

    /**
     * Uses the cached location if present. Otherwise it asks for the last known location and, when
     * that is null, falls back to requestLocationUpdates. A failed last-location task ends the
     * flow with onFailure.
     */
    private fun startHuaweiLocation(geofencesAll: List<ObsalioGeofence>,
                                    logger: ObsalioLogger,
                                    result: LocationOperationResult) {

        if (lastLocation == null) {
            client?.lastLocation
                ?.addOnSuccessListener { location ->
                    if (location != null) {
                        setAndSaveLastLocation(location, result)
                        // Passes the cached field, which holds the new fix only if it passed the
                        // range check.
                        result.prepareLocationEvent(lastLocation)
                        continueWithAddRemove(geofencesAll, logger, result)
                    } else {
                        requestLocationUpdates(geofencesAll, logger, result)
                    }
                }
                ?.addOnFailureListener { e ->
                    result.onFailure("Last location cannot be retrieved. Reason :: ${e.localizedMessage}")
                }
        } else {
            continueWithAddRemove(geofencesAll, logger, result)
        }
    }


    /**
     * Validates the intent's GeofenceData and reports each triggering region as an ENTER or EXIT
     * event. Null data, a failure flag or an empty region list end in onFailure with no events.
     */
    fun handleGeofenceTransition(intent: Intent?,
                                 geofences: List<ObsalioGeofence>,
                                 logger: ObsalioLogger,
                                 locationOperationResult: LocationOperationResult) {

        val geofenceData = GeofenceData.getDataFromIntent(intent)

        if (geofenceData == null) {
            locationOperationResult.onFailure("Cannot handle geofence event",false)
            return
        }

        if (geofenceData.isFailure) {
            locationOperationResult.onFailure("Geofence transition failure! :: ${geofenceData.errorCode}")
            return
        }

        val triggeringGeofences = geofenceData.convertingGeofenceList

        if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
            locationOperationResult.onFailure("Geofence transition failure! Reason: No matching geofence!")
            return
        }

        // Saving the triggering location first means a restart below finds lastLocation set and
        // goes straight to continueWithAddRemove, centred on this position.
        setAndSaveLastLocation(geofenceData.convertingLocation, locationOperationResult)

        // The conversion value matches what was registered: a dwell as ENTER and an exit as EXIT.
        // Any other value produces no event.
        when (geofenceData.conversion) {
            Geofence.DWELL_GEOFENCE_CONVERSION -> for (geofence in triggeringGeofences) {
                logger.i(
                    "Send geofence ENTER event for id = "
                            + geofence.uniqueId
                )

                locationOperationResult.prepareGeofenceEvent(geofence.uniqueId, GeofenceEventType.ENTER)
            }

            Geofence.EXIT_GEOFENCE_CONVERSION -> {
                var shouldRestartMonitoring = false
                for (geofence in triggeringGeofences) {
                    // The null-safe comparison keeps the controller region from ever being
                    // reported as an EXIT event.
                    if (TextUtils.equals(geofence.uniqueId, OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID)) {
                        logger.i("Exited controller region. Restarting geofence monitoring!")
                        shouldRestartMonitoring = true
                    } else {
                        logger.i("Send geofence EXIT event for id = " + geofence.uniqueId)

                        locationOperationResult.prepareGeofenceEvent(geofence.uniqueId, GeofenceEventType.EXIT)
                    }
                }

                if (shouldRestartMonitoring) {
                    // Passing true forces removal and re-registration, using the list supplied
                    // with this transition.
                    performOperations(context, true, geofences, logger, locationOperationResult)
                }
            }
        }
    }

    /**
     * When shouldUpdate is false, nothing new starts, but the flag can still be true through a
     * stored controller. An add/remove step pending from an earlier call can therefore still run.
     */
    fun performOperations(context: Context, shouldUpdate: Boolean,
                          configGeofenceList: List<ObsalioGeofence>,
                          logger: ObsalioLogger,
                          locationOperationResult: LocationOperationResult) {
        shouldUpdateGeofences = shouldUpdate || nmAppMem.getHasControllerGeofence()

        if (!shouldUpdate) {
            return
        }

        startHuaweiLocation(configGeofenceList, logger, locationOperationResult)
    }

    /**
     * Takes one high-accuracy fix and caches it, without touching geofences. Exceptions and
     * linkage errors are reported as non-fatal failures.
     */
    @SuppressLint("MissingPermission")
    fun retrieveLastLocationAndSave(locationOperationResult: LocationOperationResult) {
        try {
            val locationRequest = LocationRequest.create()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

            client?.requestLocationUpdates(locationRequest, object : LocationCallback() {

                override fun onLocationResult(locationResult: LocationResult) {

                    client?.removeLocationUpdates(this)

                    setAndSaveLastLocation(locationResult.lastLocation, locationOperationResult)
                }
            }, Looper.myLooper())

        } catch (error: Error) {
            locationOperationResult.onFailure("java.lang.NoClassDefFoundError: Failed resolution of: Lcom/huawei/hms/location/LocationRequest", false)
        } catch (e: Exception) {
            locationOperationResult.onFailure(e.message ?: "undefined exception", false)
        }
    }

    /**
     * Values outside 1..95 are only logged and the previous limit stays, so 100 is ignored. A
     * valid value takes effect at the next addGeofences.
     */
    fun setActiveGeofenceLimit(activeGeofenceLimit: Int,
                               logger: ObsalioLogger,
                               locationOperationResult: LocationOperationResult) {
        if (activeGeofenceLimit < 1 || activeGeofenceLimit > 95) {
            logger.i("Geofence active limit must be between 1 and 95")
        } else {
            this.activeGeofenceLimit = activeGeofenceLimit
        }
    }

}
