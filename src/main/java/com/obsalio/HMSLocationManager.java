/*
 * Keeps a device's geofences registered with the Huawei location service and reports location and
 * geofence events. performOperations checks permission and the location setting, then fetches the
 * last known location (or one fresh update). It saves that location, optionally sends it as a
 * location event, and replaces every geofence registered through the shared PendingIntent with the
 * configured regions nearest to it. When there are more regions than the active limit, an extra
 * controller circle around the location is also registered, and exiting that circle in
 * handleGeofenceTransition restarts the whole cycle. lastLocation and shouldUpdateGeofences are
 * shared across these asynchronous callbacks.
 */
package com.obsalio;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.Geofence;
import com.huawei.hms.location.GeofenceData;
import com.huawei.hms.location.GeofenceRequest;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class HMSLocationManager implements NMLocationManager {
    /**
     * Id of the controller circle; handleGeofenceTransition recognises its exit by this id, so no
     * configured region may use the same id.
     */
    private static final String OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID = "netmeraGeofenceRequestId313";
    /**
     * Passed as the notification interval of each region geofence.
     */
    private static final int NOTIFICATION_RESPONSIVENESS = 20000;
    /**
     * Number of nearest regions registered until setActiveGeofenceLimit sets another value.
     */
    private static final int DEFAULT_ACTIVE_GEOFENCE_LIMIT = 90;
    /**
     * Passed as the dwell delay, the time a device must stay inside a region before a dwell
     * (reported here as an enter) fires.
     */
    private static final int LOITERING_DELAY = 20000;

    private final StateManager stateManager;
    private final EventSender eventSender;
    private Context context;
    private AppConfig appConfig;
    /**
     * Single PendingIntent shared by every add and delete call; see the constructor.
     */
    private final PendingIntent pendingIntentGeofence;
    /**
     * Most recent accepted location; used to sort regions and to centre the controller circle, and
     * set back to null after geofences are registered.
     */
    @Nullable
    private Location lastLocation;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Set by performOperations and read later by continueWithAddRemove inside asynchronous
     * callbacks, so it reflects the most recent call.
     */
    private boolean shouldUpdateGeofences;
    /**
     * Maximum number of region geofences; changed only through setActiveGeofenceLimit.
     */
    private int activeGeofenceLimit = DEFAULT_ACTIVE_GEOFENCE_LIMIT;

    @Inject
    HMSLocationManager(Context context, StateManager stateManager, EventSender eventSender) {
        this.stateManager = stateManager;
        this.eventSender = eventSender;
        this.context = context;

        Intent obsalioGeofenceIntent = new Intent(context, ObsalioGeofenceReceiver.class);
        obsalioGeofenceIntent.setAction("OBSALIO_GEOFENCE_ACTION");
        // Request code 313 plus FLAG_UPDATE_CURRENT means every registration and deletion uses the
        // same PendingIntent, so deleteGeofenceList clears all geofences added here.
        // Mutable, so that the location service can add the transition to it (required from
        // Android 12 on).
        pendingIntentGeofence = PendingIntent.getBroadcast(
                context, 313, obsalioGeofenceIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // Cached at construction; startHuaweiLocation reads a fresh config from stateManager
        // instead.
        appConfig = stateManager.getAppConfig();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    public void performOperations(Context context, boolean checkLocation) {
        // Without permission, or with location services off, nothing is fetched or registered and
        // all state is left as it is.
        if (!ObsalioUtils.doesHaveLocationPermission(context) || !ObsalioUtils.isLocationSettingOn(context)) {
            Obsalio.logger().d("Could not perform location operations. "
                    + "Check following requirements:"
                    + "\n- App has location permission"
                    + "\n- Device's location services is on"
                    + "\n- Huawei location library is included in app dependencies"
            );
            return;
        }

        // Geofences are rebuilt on an explicit check, or when a controller circle was registered
        // last time, so the nearest set can be chosen again.
        shouldUpdateGeofences = checkLocation || stateManager.getHasControllerGeofence();

        // A location is fetched only for an explicit check or when location history is on; when
        // both are false nothing more happens, even if shouldUpdateGeofences was just set.
        if (checkLocation || stateManager.getAppConfig().isLocationHistoryEnabled()) {
            startHuaweiLocation();
        }
    }

    /**
     * Uses the last known location when the service returns one, and otherwise falls back to a
     * one-shot update request.
     */
    private void startHuaweiLocation() {
        // Read once here and passed down, so the whole run uses a single config.
        final AppConfig appConfig = stateManager.getAppConfig();

        fusedLocationProviderClient
                .getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful()) {
                            lastLocation = task.getResult();
                            if (lastLocation != null) {
                                setAndSaveLastLocation(lastLocation);
                                if (appConfig.isLocationHistoryEnabled()) {
                                    sendLocationEvent(lastLocation);
                                }
                                // Geofences are rebuilt only after the location is stored, because
                                // sorting and the controller circle both read lastLocation.
                                continueWithAddRemove(appConfig);

                            } else {
                                // A successful task with a null result means no cached location,
                                // so one fresh update is requested instead.
                                requestLocationUpdates(appConfig);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Requests high-accuracy updates every 10 s (2 s at the fastest) but handles only the first
     * result before unregistering.
     */
    private void requestLocationUpdates(final AppConfig appConfig) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(2000);

        // Returns silently when neither fine nor coarse location permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Obsalio.logger().i("Last location was null, therefore requesting new location updates");

        fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Obsalio.logger().i("Location update has just arrived");

                // Removing this callback on the first result makes the request one-shot.
                fusedLocationProviderClient.removeLocationUpdates(this);

                setAndSaveLastLocation(locationResult.getLastLocation());

                if (appConfig.isLocationHistoryEnabled()) {
                    sendLocationEvent(lastLocation);
                }

                continueWithAddRemove(appConfig);
            }
        }, Looper.myLooper());
    }

    /**
     * Deletes every geofence registered with the shared PendingIntent and then adds the configured
     * regions; if the delete task fails, nothing is added and lastLocation is kept.
     */
    private void continueWithAddRemove(final AppConfig appConfig) {
        if (shouldUpdateGeofences) {
            removeGeofencesFromHMS(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        List<ObsalioGeofence> geofences = appConfig.getGeofences();
                        // With no configured regions the service is left empty and lastLocation is
                        // cleared.
                        if (geofences.isEmpty()) {
                            clearLocationSettings();
                        } else {
                            addGeofences(geofences);
                        }
                    }
                }
            });
        } else {
            // No rebuild is needed, so the fetched location is dropped once it has been saved and
            // optionally sent.
            clearLocationSettings();
        }
    }

    @Override
    public void handleGeofenceTransition(Intent intent) {
        GeofenceData geofenceData = GeofenceData.getDataFromIntent(intent);

        if (geofenceData == null) {
            Obsalio.logger().d("Cannot handle geofence event");
            return;
        }

        // Failures reported by the service are logged locally and also sent as a log event that
        // carries the error code.
        if (geofenceData.isFailure()) {
            String errorMessage = "Geofence transition failure! :: " + geofenceData.getErrorCode();
            Obsalio.logger().d(errorMessage);

            eventSender.sendRequestEvent(new ObsalioLogEvent("geofenceHMS", errorMessage));

            return;
        }

        List<Geofence> geofenceList = geofenceData.getConvertingGeofenceList();

        // A transition with no geofences is also reported as a failure log event.
        if (null == geofenceList || geofenceList.isEmpty()) {
            eventSender.sendRequestEvent(new ObsalioLogEvent("geofenceHMS", "Geofence transition failure! Reason: No matching geofence!"));
            Obsalio.logger().d("Geofence transition failure! Reason: No matching geofence!");
            return;
        }

        // The location that triggered the transition becomes lastLocation when its coordinates are
        // in range.
        setAndSaveLastLocation(geofenceData.getConvertingLocation());

        int transition = geofenceData.getConversion();

        // get the ID of each geofence triggered; a dwell is reported as an enter event
        if (transition == Geofence.DWELL_GEOFENCE_CONVERSION) {
            for (Geofence geofence : geofenceList) {
                Obsalio.logger().d("Send geofence ENTER event for id = " + geofence.getUniqueId());
                eventSender.sendRequestEvent(EventGeofence.instanceForEnter(geofence.getUniqueId()));
            }
        } else if (transition == Geofence.EXIT_GEOFENCE_CONVERSION) {
            // The restart runs once after the loop, even if the controller id appears more than
            // once.
            boolean shouldUpdateGeofencesNow = false;
            for (Geofence geofence : geofenceList) {
                // The controller circle produces no exit event of its own.
                if (TextUtils.equals(geofence.getUniqueId(), OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID)) {
                    Obsalio.logger().d("Exited controller region. Restarting geofence monitoring!");
                    shouldUpdateGeofencesNow = true;
                } else {
                    Obsalio.logger().d("Send geofence EXIT event for id = " + geofence.getUniqueId());
                    eventSender.sendRequestEvent(EventGeofence.instanceForExit(geofence.getUniqueId()));
                }
            }

            if (shouldUpdateGeofencesNow) {
                // Passing true forces a fresh location and a rebuild of the regions nearest to it.
                performOperations(context, true);
            }
        }
    }

    /**
     * Drops the location once it has been used; a later rebuild sorts only after a new location is
     * fetched.
     */
    private void clearLocationSettings() {
        lastLocation = null;
    }

    /**
     * Null locations are skipped without logging.
     */
    private void sendLocationEvent(@Nullable Location location) {
        if (location != null) {
            Obsalio.logger().d("Send location event.\n" + location.toString());
            eventSender.sendRequestEvent(new EventLocation(location));
        }
    }

    /**
     * Sorts the given list in place by distance to lastLocation, keeps the nearest
     * activeGeofenceLimit regions and registers them as one request. With the default limit of 90
     * and 120 regions, the 90 nearest are kept and a controller circle is added; with 60 regions
     * all of them are kept and the controller flag is cleared.
     */
    private void addGeofences(List<ObsalioGeofence> geofences) {
        sortGeofencesAccordingToTheDistanceToLastLocation(geofences);

        if (geofences.size() > activeGeofenceLimit) {
            Obsalio.logger().d("Select nearest %d regions among total %d regions.",
                    activeGeofenceLimit, geofences.size());
            // subList is a view of the sorted list; if lastLocation was null the sort was skipped,
            // so this keeps the first regions in config order.
            geofences = geofences.subList(0, activeGeofenceLimit);

            GeofenceRequest geofenceRequest = createControllerGeofence(geofences);
            // createControllerGeofence returns null only when lastLocation is null.
            if (geofenceRequest != null) {
                addGeofenceToHMS(geofenceRequest, true);
                // The persisted flag makes later performOperations calls rebuild geofences even
                // without checkLocation.
                stateManager.putHasControllerGeofence(true);
            } else {
                stateManager.putHasControllerGeofence(false);
            }
        } else {
            // All regions fit, so no controller circle is needed and later runs rebuild only on an
            // explicit check.
            stateManager.putHasControllerGeofence(false);
        }

        List<Geofence> huaweiGeofences = new ArrayList<>();
        for (ObsalioGeofence g : geofences) {
            // Regions with a radius of zero or less are not registered.
            if (g.getRadius() <= 0) continue;

            // conversions 6 = exit | dwell
            Geofence geofence = new Geofence.Builder()
                    .setUniqueId(g.getId())
                    .setRoundArea(g.getLatitude(), g.getLongitude(), g.getRadius())
                    .setValidContinueTime(-1L)
                    .setConversions(6)
                    .setNotificationInterval(NOTIFICATION_RESPONSIVENESS)
                    .setDwellDelayTime(LOITERING_DELAY)
                    .build();

            huaweiGeofences.add(geofence);
        }

        // Nothing left to register; a controller circle, if any, was already sent above.
        if (huaweiGeofences.size() == 0) return;

        GeofenceRequest geofenceRequest = new GeofenceRequest.Builder()
                .setInitConversions(GeofenceRequest.DWELL_INIT_CONVERSION)
                .createGeofenceList(huaweiGeofences)
                .build();

        addGeofenceToHMS(geofenceRequest, false);
    }

    @Nullable
    private GeofenceRequest createControllerGeofence(List<ObsalioGeofence> geofences) {
        if (lastLocation == null) {
            Obsalio.logger().d("Controller region cannot be created because location is not known!");
            return null;
        }

        // Float.MIN_VALUE is the smallest positive float, so any real distance replaces it.
        float radius = Float.MIN_VALUE;
        for (ObsalioGeofence regionEntity : geofences) {
            Location location = new Location("");
            location.setLatitude(regionEntity.getLatitude());
            location.setLongitude(regionEntity.getLongitude());

            float distanceToAnotherRegion = lastLocation.distanceTo(location) - regionEntity.getRadius();
            // The absolute value counts a point inside a region the same as a point equally far
            // outside it.
            distanceToAnotherRegion = Math.abs(distanceToAnotherRegion);
            if (distanceToAnotherRegion > radius) {
                radius = distanceToAnotherRegion;
            }
        }

        Geofence geofence = new Geofence.Builder()
                .setUniqueId(OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID)
                .setRoundArea(lastLocation.getLatitude(), lastLocation.getLongitude(), radius)
                .setValidContinueTime(-1L)
                .setConversions(Geofence.EXIT_GEOFENCE_CONVERSION)
                .build();

        return new GeofenceRequest.Builder()
                .setInitConversions(GeofenceRequest.DWELL_INIT_CONVERSION)
                .createGeofence(geofence)
                .build();
    }

    /**
     * Orders regions in ascending order of the absolute distance from lastLocation to each
     * region's edge. Example: a region 1000 m away with radius 200 (800) sorts after one 300 m
     * away with radius 500 (200). Without a location the list is left unchanged.
     */
    private void sortGeofencesAccordingToTheDistanceToLastLocation(List<ObsalioGeofence> geofenceList) {
        if (lastLocation == null) {
            Obsalio.logger().d("Geofence regions cannot be sorted because location is not known!");
            return;
        }

        Collections.sort(geofenceList, new Comparator<ObsalioGeofence>() {
            @Override
            public int compare(ObsalioGeofence regionEntity, ObsalioGeofence regionEntityAnother) {
                Location location = new Location("");
                location.setLatitude(regionEntity.getLatitude());
                location.setLongitude(regionEntity.getLongitude());

                Location locationAnother = new Location("");
                locationAnother.setLatitude(regionEntityAnother.getLatitude());
                locationAnother.setLongitude(regionEntityAnother.getLongitude());

                float distance = lastLocation.distanceTo(location) - regionEntity.getRadius();
                float distanceAnother = lastLocation.distanceTo(locationAnother) - regionEntityAnother.getRadius();

                distance = Math.abs(distance);
                distanceAnother = Math.abs(distanceAnother);

                if (distance > distanceAnother) return 1;
                else if (distance < distanceAnother) return -1;
                else return 0;
            }
        });
    }

    /**
     * Accepts a location only when its latitude and longitude are within valid ranges, then keeps
     * it in memory and persists it as "lat,lng"; for example latitude 12.5 and longitude -7.25 are
     * stored as "12.5,-7.25". Null or out-of-range values leave both copies unchanged.
     */
    private void setAndSaveLastLocation(@Nullable Location lastLocation) {
        if (lastLocation != null) {
            if (lastLocation.getLatitude() < -90.0 || lastLocation.getLatitude() > 90.0
                    || lastLocation.getLongitude() < -180.0 || lastLocation.getLongitude() > 180.0) {
                return;
            }

            this.lastLocation = lastLocation;
            stateManager.setLastGeoLocation(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        }
    }

    @VisibleForTesting
    void addGeofenceToHMS(GeofenceRequest geofenceRequest, final boolean control) {
        try {
            LocationServices.getGeofenceService(context)
                    .createGeofenceList(geofenceRequest, pendingIntentGeofence)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            if (control) {
                                Obsalio.logger().d("GEOFENCES WERE ADDED FOR CHECK LOCATION");
                            } else {
                                Obsalio.logger().d("NEW GEOFENCES WERE ADDED TO HMS");
                            }
                            clearLocationSettings();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Default text for exceptions that carry no status code.
                            String errorString = context.getString(R.string.obsalio_geo_unknown_error);

                            if (e instanceof ApiException) {
                                int statusCode = ((ApiException) e).getStatusCode();
                                errorString = getErrorString(context, statusCode);
                                Obsalio.logger().d("Geofences could not be added. \n" + errorString);
                            } else {
                                Obsalio.logger().d("Geofences could not be added. \n" + e.toString());
                            }

                            eventSender.sendRequestEvent(new ObsalioLogEvent("geofenceHMS", "Add Geofence failure. " + errorString));
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown while getting the service or making the call, before any
            // listener is attached.
            Obsalio.logger().d("Geofence monitoring cannot be started. \n" + e.toString());
            eventSender.sendRequestEvent(new ObsalioLogEvent("geofenceHMS", "Add Geofence exception was caught. " + e.getMessage()));
        }
    }

    @VisibleForTesting
    void removeGeofencesFromHMS(OnCompleteListener listener) {
        try {
            LocationServices.getGeofenceService(context)
                    .deleteGeofenceList(pendingIntentGeofence)
                    .addOnCompleteListener(listener);
        } catch (Exception e) {
            Obsalio.logger().d("Geofence monitoring cannot be removed. \n" + e.toString());
            eventSender.sendRequestEvent(new ObsalioLogEvent("geofenceHMS", "Geofence removing was failed."));
        }
    }

    @Override
    public void setActiveGeofenceLimit(int activeGeofenceLimit) {
        if (activeGeofenceLimit < 1 || activeGeofenceLimit > 100 - 5) {
            Obsalio.logger().d("Geofence active limit must be between 1 and 100");
            return;
        }

        this.activeGeofenceLimit = activeGeofenceLimit;
    }

    /**
     * Maps three service status codes to their own string resources; any other code gets the
     * unknown-error text.
     */
    private String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case 1000:
                return context.getString(R.string.obsalio_geo_not_available);
            case 1001:
                return context.getString(R.string.obsalio_geo_too_many_geofences);
            case 1002:
                return context.getString(R.string.obsalio_geo_too_many_pending_intents);
            default:
                return context.getString(R.string.obsalio_geo_unknown_error);
        }
    }
}
