/*
 * Keeps Play services geofences in step with the geofence list in the app config and, when
 * location history is enabled, reports the device location as an event. performOperations decides
 * whether any work is needed and connects the GoogleApiClient. onConnected, or an
 * already-connected client, runs doGeofenceJob, which takes a location from the fused provider's
 * cache or from a one-shot update. continueWithAddRemove then removes every region registered
 * through the shared PendingIntent and re-adds the nearest ones. When there are more regions than
 * the active limit, an extra controller region centred on the last location is added, and exiting
 * it makes handleGeofenceTransition rerun the whole cycle.
 */
package com.obsalio;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class GMSLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    NMLocationManager {

    /**
     * Request id of the controller region. handleGeofenceTransition compares against it to tell a
     * controller exit apart from an ordinary region exit.
     */
    private final static String OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID = "netmeraGeofenceRequestId313";
    /**
     * Default cap on regions registered at once. When the config has more, only the nearest this
     * many are kept, plus one controller region.
     */
    private final static int DEFAULT_ACTIVE_GEOFENCE_LIMIT = 90;
    /**
     * Changed only through setActiveGeofenceLimit, which accepts 1 to 95, and read by the next
     * addGeofences call.
     */
    private int activeGeofenceLimit = DEFAULT_ACTIVE_GEOFENCE_LIMIT;

    /**
     * Milliseconds passed to Geofence.Builder: a DWELL transition fires after the device has
     * stayed inside a region for 20 s.
     */
    private final static int NOTIFICATION_RESPONSIVENESS = 20000;
    private final static int LOITERING_DELAY = 20000;

    private Context context;
    private final StateManager stateManager;
    private final EventSender eventSender;
    private final PendingIntent pendingIntentGeofence;

    /**
     * Built lazily by connectToGooglePlayServices on first use and reused for later cycles.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Written only by setAndSaveLastLocation, so when non-null it has in-range coordinates.
     * disconnectFromGooglePlayServices clears it, so it survives into a new cycle only when a
     * geofence event set it just before.
     */
    @Nullable private Location lastLocation;

    /**
     * Set by performOperations before connecting and read by continueWithAddRemove after the
     * asynchronous location step; kept in a field because the connection callback cannot carry it.
     */
    private boolean shouldUpdateGeofences;

    @Inject
    GMSLocationManager(Context context, StateManager stateManager, EventSender eventSender) {
        this.stateManager = stateManager;
        this.eventSender = eventSender;
        this.context = context;
        Intent geofenceIntent = new Intent(context, ObsalioGeofenceReceiver.class);
        // Fixed request code with FLAG_UPDATE_CURRENT makes every instance resolve to the same
        // PendingIntent. removeGeofences(pendingIntentGeofence) therefore clears every region
        // added through it, controller included.
        // Mutable, so that the geofencing service can add the transition to it (required from
        // Android 12 on).
        pendingIntentGeofence = PendingIntent.getBroadcast(context, 313,
            geofenceIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Used only when the fused provider has no cached fix. The callback consumes a single result
     * and then runs the same steps as the cached path in doGeofenceJob.
     */
    private void requestLocationUpdates(final AppConfig appConfig) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds (10 s, fastest 2 s). Because the callback unregisters
        // itself after its first result, only the first delivery is ever used.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(2000);

        final FusedLocationProviderClient locationProviderClient =
            LocationServices.getFusedLocationProviderClient(context);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Obsalio.logger().d("Last location was null, therefore requesting new location updates");
            locationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Obsalio.logger().i("Location update has just arrived");
                    // Unregisters before processing, so a later delivery cannot send a second
                    // location event or start a second add/remove round.
                    locationProviderClient.removeLocationUpdates(this);
                    // If the coordinates are out of range they are rejected and lastLocation stays
                    // null: the location event is then skipped, and add/remove continues without
                    // sorting or a controller region.
                    setAndSaveLastLocation(locationResult.getLastLocation());
                    if (appConfig.isLocationHistoryEnabled()) {
                        sendLocationEvent(lastLocation);
                    }
                    continueWithAddRemove(appConfig);
                }
            }, Looper.myLooper());
        }
    }

    /**
     * Called by GoogleApiClient once connect() succeeds; the bundle is not used.
     */
    @Override
    public void onConnected(Bundle bundle) {
        doGeofenceJob();
    }

    /**
     * Makes sure a location is known before geofences are added or removed. A lastLocation that is
     * already set skips the fused provider entirely.
     */
    private void doGeofenceJob() {
        final AppConfig appConfig = stateManager.getAppConfig();
        if (lastLocation == null) {
            // Get the location from PlayServices
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                FusedLocationProviderClient locationProviderClient =
                    LocationServices.getFusedLocationProviderClient(context);

                // The task can succeed with a null location when the provider has no cached fix;
                // that case falls through to a live update request.
                locationProviderClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if(location != null) {

                                // CURRENT LOCATION WAS FOUND
                                setAndSaveLastLocation(location);
                                if (appConfig.isLocationHistoryEnabled()) {
                                    sendLocationEvent(lastLocation);
                                }
                                continueWithAddRemove(appConfig);

                            } else {

                                // CURRENT LOCATION WAS NOT FOUND IN THE APP'S CACHE THUS
                                // WE NEED TO CREATE A LOCATION UPDATE REQUEST AND GET ONE.
                                requestLocationUpdates(appConfig);

                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Without a location this cycle is abandoned: the failure is reported
                            // and the client disconnected.
                            eventSender.sendRequestEvent(
                                new ObsalioLogEvent(
                                    "geofenceGMS",
                                    "Retrieve last location failure, after GMS connected"
                                )
                            );
                            disconnectFromGooglePlayServices();
                        }
                    });
            } else {
                eventSender.sendRequestEvent(
                    new ObsalioLogEvent(
                        "geofenceGMS",
                        "Last location cannot be retrieved. Reason :: Missing Permissions!"
                    )
                );
                disconnectFromGooglePlayServices();
            }
        } else {
            // Reached when handleGeofenceTransition stored the triggering location just before
            // restarting, so the new selection is centred on where the controller region was
            // exited.
            continueWithAddRemove(appConfig);
        }
    }

    /**
     * Removal must finish before adding, because removing by the shared PendingIntent clears every
     * region, including a freshly added controller. If the removal task fails, onComplete does
     * nothing here; the failure listener in removeGeofencesFromPlayServices reports it and
     * disconnects.
     */
    private void continueWithAddRemove(final AppConfig appConfig) {
        if (shouldUpdateGeofences) {
            removeGeofencesFromPlayServices(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        List<ObsalioGeofence> geofences = appConfig.getGeofences();
                        // An empty config list leaves no regions registered, since all were just
                        // removed, so the cycle ends here.
                        if (geofences.isEmpty()) {
                            disconnectFromGooglePlayServices();
                            return;
                        }
                        addGeofences(geofences);
                    }
                }
            });
        } else {
            // Without an update request the connection served only the location event, so the
            // registered regions are left untouched.
            disconnectFromGooglePlayServices();
        }
    }

    /**
     * Only logs; no reconnect is attempted here, and the next performOperations call connects
     * again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Obsalio.logger().d("Google play services connection suspended!");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Obsalio.logger().d("Google play services connection failed!");
    }

    /**
     * DWELL transitions become enter events and EXIT transitions become exit events; any other
     * transition type is ignored after the location has been stored.
     */
    @Override
    public void handleGeofenceTransition(Intent intent) {
        // Retrieve the geofencing event from the intent
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Handling errors
        if (geofencingEvent == null) {
            Obsalio.logger().d("Cannot handle geofence event");
            return;
        }
        if (geofencingEvent.hasError()) {
            String errorMessage = "Geofence transition failure! :: " + geofencingEvent.getErrorCode();
            Obsalio.logger().d(errorMessage);

            eventSender.sendRequestEvent(new ObsalioLogEvent(
                "geofenceGMS", errorMessage
            ));

            return;
        }

        // Retrieve the triggering geofences
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
            eventSender.sendRequestEvent(new ObsalioLogEvent(
                "geofenceGMS",
                "Geofence transition failure! Reason: No matching geofence!"
            ));
            Obsalio.logger().d("Geofence transition failure! Reason: No matching geofence!");
            return;
        }

        // Stored before any restart, so doGeofenceJob reuses this location as the centre instead
        // of asking the fused provider.
        setAndSaveLastLocation(geofencingEvent.getTriggeringLocation());

        // Retrieve the transition type of the event
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Regions register only DWELL and EXIT, and the initial trigger is DWELL, so an enter
        // event means the device stayed inside for the loitering delay, including regions it was
        // already inside when they were added.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            for (Geofence geofence : triggeringGeofences) {
                Obsalio.logger().d("Send geofence ENTER event for id = " + geofence.getRequestId());
                eventSender.sendRequestEvent(EventGeofence.instanceForEnter(geofence.getRequestId()));
            }
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // The flag is collected across all triggering geofences, so region exits in the same
            // event are still sent, and the restart runs once at most.
            boolean restartGeofenceMonitoring = false;
            for (Geofence geofence : triggeringGeofences) {
                if (TextUtils.equals(geofence.getRequestId(), OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID)) {
                    // Controller region was exited
                    restartGeofenceMonitoring = true;
                    Obsalio.logger().d("Exited controller region. Restarting geofence monitoring!");
                } else {
                    Obsalio.logger().d("Send geofence EXIT event for id = " + geofence.getRequestId());
                    eventSender.sendRequestEvent(EventGeofence.instanceForExit(geofence.getRequestId()));
                }
            }
            if (restartGeofenceMonitoring) {
                // Update location and geofences
                performOperations(context, true);
            }
        }
    }

    /**
     * The stored controller flag forces an update when the caller passes false, so a subset
     * selection keeps following the device. The connect check reads the parameter, which shadows
     * the field, so the stored flag alone does not start a connection; it applies only when
     * location history also causes a connect.
     */
    @Override
    public void performOperations(Context context, boolean shouldUpdateGeofences) {
        this.shouldUpdateGeofences =
            shouldUpdateGeofences || stateManager.getHasControllerGeofence();
        if (shouldUpdateGeofences
            || stateManager.getAppConfig().isLocationHistoryEnabled()) {
            connectToGooglePlayServices(context);
        }
    }

    /**
     * The callbacks are this object. An already-connected client runs the job directly, because
     * onConnected will not fire again for it.
     */
    private void connectToGooglePlayServices(Context context) {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            doGeofenceJob();
        } else {
            googleApiClient.connect();
        }
    }

    /**
     * Clearing lastLocation makes the next cycle fetch a fresh location unless a geofence event
     * sets one first.
     */
    private void disconnectFromGooglePlayServices() {
        lastLocation = null;
        if (googleApiClient == null) {
            return;
        }
        googleApiClient.disconnect();
    }

    private void sendLocationEvent(Location location) {
        if (location != null) {
            Obsalio.logger().d("Send location event.\n" + location.toString());
            eventSender.sendRequestEvent(new EventLocation(location));
        }
    }

    /**
     * Sorting nearest first makes the subList keep the closest regions. For example, with 120
     * regions and a limit of 90, the 90 nearest are registered plus one controller region. With no
     * known location, the list stays unsorted, no controller is created, and the flag is stored as
     * false.
     */
    private void addGeofences(List<ObsalioGeofence> geofences) {
        sortGeofencesAccordingToTheDistanceToLastLocation(geofences);

        if (geofences.size() > activeGeofenceLimit) {
            Obsalio.logger().d("Select nearest %d regions among total %d regions.",
                activeGeofenceLimit, geofences.size());
            // The controller is built from the kept regions only, so its radius matches what is
            // actually monitored.
            geofences = geofences.subList(0, activeGeofenceLimit);

            // Add one more geofence, bounding previous geofences. Thus, we can be informed
            // when we need to select more geofences.
            GeofencingRequest geofencingRequest = createControllerGeofence(geofences);
            if (geofencingRequest != null) {
                // The controller goes in its own request, added before the region request; both
                // share the PendingIntent, so the next removal clears both together.
                addGeofenceToPlayServices(geofencingRequest, true);
                stateManager.putHasControllerGeofence(true);
            } else {
                stateManager.putHasControllerGeofence(false);
            }
        } else {
            stateManager.putHasControllerGeofence(false);
        }

        List<Geofence> playServiceGeofences = new ArrayList<>();
        for (ObsalioGeofence obsalioGeofence : geofences) {
            // Regions with a zero or negative radius are skipped. Because the cut to the limit
            // happened earlier, skipped regions still use up slots.
            if (obsalioGeofence.getRadius() <= 0) continue;
            playServiceGeofences.add(
                new Geofence.Builder()
                    .setRequestId(obsalioGeofence.getId())
                    .setCircularRegion(
                        obsalioGeofence.getLatitude(),
                        obsalioGeofence.getLongitude(),
                        obsalioGeofence.getRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setNotificationResponsiveness(NOTIFICATION_RESPONSIVENESS)
                    .setLoiteringDelay(LOITERING_DELAY)
                    .build());
        }

        // Nothing to register when every kept region was skipped; a controller region may still
        // have been added above.
        if (playServiceGeofences.size() == 0) return;

        // INITIAL_TRIGGER_DWELL makes regions the device is already inside fire DWELL after the
        // loitering delay, without crossing a boundary.
        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
            .addGeofences(playServiceGeofences)
            .build();

        addGeofenceToPlayServices(geofencingRequest, false);
    }

    /**
     * The radius is the largest absolute gap between the device's distance to a region centre and
     * that region's radius. For example, a centre 500 m away with radius 100 gives 400, and one
     * 1200 m away with radius 200 gives 1000, so the controller radius is 1000 m. Returns null
     * without a location.
     */
    @Nullable
    private GeofencingRequest createControllerGeofence(List<ObsalioGeofence> geofences) {
        if (lastLocation == null) {
            Obsalio.logger().d("Controller region cannot be created because location is not known!");
            return null;
        }

        // Float.MIN_VALUE is the smallest positive float, so the first computed gap replaces it.
        float controllerRadius = Float.MIN_VALUE;
        for (ObsalioGeofence obsalioGeofence : geofences) {
            Location destinationLocation = new Location("");
            destinationLocation.setLatitude(obsalioGeofence.getLatitude());
            destinationLocation.setLongitude(obsalioGeofence.getLongitude());
            // For a region containing the device, distance minus radius is negative; abs turns it
            // into the depth inside the region.
            float gap = Math.abs(lastLocation.distanceTo(destinationLocation) - obsalioGeofence.getRadius());
            if (gap > controllerRadius) {
                controllerRadius = gap;
            }
        }

        Geofence controllerGeofence =
            new Geofence.Builder()
                .setRequestId(OBSALIO_CONTROLLER_GEOFENCE_REQUEST_ID)
                .setCircularRegion(lastLocation.getLatitude(), lastLocation.getLongitude(), controllerRadius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        return new GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
            .addGeofence(controllerGeofence)
            .build();
    }

    /**
     * Sorts the given list in place by the same gap measure as createControllerGeofence, smallest
     * gap first, so the caller's list from the app config is reordered.
     */
    private void sortGeofencesAccordingToTheDistanceToLastLocation(List<ObsalioGeofence> geofences) {
        if (lastLocation == null) {
            Obsalio.logger().d("Geofence regions cannot be sorted because location is not known!");
            return;
        }
        Collections.sort(geofences, new Comparator<ObsalioGeofence>() {
            @Override
            public int compare(ObsalioGeofence geofenceOne, ObsalioGeofence geofenceTwo) {
                Location destinationLocationOne = new Location("");
                destinationLocationOne.setLatitude(geofenceOne.getLatitude());
                destinationLocationOne.setLongitude(geofenceOne.getLongitude());

                Location destinationLocationTwo = new Location("");
                destinationLocationTwo.setLatitude(geofenceTwo.getLatitude());
                destinationLocationTwo.setLongitude(geofenceTwo.getLongitude());

                // Both gaps are recomputed on every comparison from freshly built Location
                // objects.
                float gapOne = Math.abs(lastLocation.distanceTo(destinationLocationOne) - geofenceOne.getRadius());
                float gapTwo = Math.abs(lastLocation.distanceTo(destinationLocationTwo) - geofenceTwo.getRadius());
                if (gapOne > gapTwo) return 1;
                if (gapOne < gapTwo) return -1;
                else return 0;
            }
        });
    }

    /**
     * Null or out-of-range input is ignored and the previous lastLocation is kept. Valid input is
     * persisted as "latitude,longitude" using Java's default double formatting, for example
     * "41.0,29.0".
     */
    private void setAndSaveLastLocation(@Nullable Location location) {
        if (location == null) {
            return;
        }

        if (location.getLatitude() < -90.0 || location.getLatitude() > 90.0) {
            // invalid latitude data in location.
            return;
        }

        if (location.getLongitude() < -180.0 || location.getLongitude() > 180.0) {
            // invalid longitude data in location.
            return;
        }

        this.lastLocation = location;
        stateManager.setLastGeoLocation(location.getLatitude() + "," + location.getLongitude());
    }

    @VisibleForTesting
    private void addGeofenceToPlayServices(GeofencingRequest geofencingRequest, final boolean isControlGeofence) {
        try {
            GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                // Success or failure of this call both disconnect, ending the cycle.
                geofencingClient.addGeofences(geofencingRequest, pendingIntentGeofence)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (isControlGeofence) {
                                Obsalio.logger().d("GEOFENCES WERE ADDED FOR CHECK LOCATION");
                            } else {
                                Obsalio.logger().d("NEW GEOFENCES WERE ADDED TO GMS");
                            }
                            disconnectFromGooglePlayServices();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // ApiException status codes are mapped by getErrorString; any other
                            // exception keeps the generic message in the sent event, while its own
                            // text goes to the log.
                            String errorMessage = context.getString(R.string.obsalio_geo_unknown_error);
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                errorMessage = getErrorString(context, apiException.getStatusCode());
                                Obsalio.logger().d("Geofences could not be added. \n" + errorMessage);
                            } else {
                                Obsalio.logger().d("Geofences could not be added. \n" + e.toString());
                            }

                            eventSender.sendRequestEvent(new ObsalioLogEvent(
                                "geofenceGMS",
                                "Add Geofence failure. " + errorMessage)
                            );

                            disconnectFromGooglePlayServices();
                        }
                    });
                // add geofence on the gms.
            } else {
                eventSender.sendRequestEvent(
                    new ObsalioLogEvent(
                        "geofenceGMS",
                        "addGeofenceToPlayServices failed. Reason :: Missing Permissions!"
                    )
                );
            }
        } catch (Exception e) {
            Obsalio.logger().d("Geofence monitoring cannot be started. \n" + e.toString());
            eventSender.sendRequestEvent(new ObsalioLogEvent(
                "geofenceGMS",
                "Add Geofence exception was caught. " + e.getMessage())
            );
            disconnectFromGooglePlayServices();
        }
    }

    @VisibleForTesting
    private void removeGeofencesFromPlayServices(OnCompleteListener onCompleteListener) {
        try {
            LocationServices.getGeofencingClient(context)
                .removeGeofences(pendingIntentGeofence)
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        String errorMessage = context.getString(R.string.obsalio_geo_unknown_error);
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            errorMessage = getErrorString(context, apiException.getStatusCode());

                            Obsalio.logger().d("Geofence monitoring cannot be removed. \n" + errorMessage);
                        } else {
                            Obsalio.logger().d("Geofence monitoring cannot be removed. \n" + e.toString());
                        }

                        eventSender.sendRequestEvent(new ObsalioLogEvent(
                            "geofenceGMS",
                            "Geofence removing was failed. " + errorMessage)
                        );

                        disconnectFromGooglePlayServices();
                    }
                });
        } catch (Exception e) {
            // Exceptions thrown before the task exists are reported with a generic message and end
            // the cycle.
            Obsalio.logger().d("Geofence monitoring cannot be removed. \n" + e.toString());
            eventSender.sendRequestEvent(
                new ObsalioLogEvent("geofenceGMS", "Geofence removing was failed."));
            disconnectFromGooglePlayServices();
        }
    }

    /**
     * Out-of-range values are ignored after a log line, so the previous limit stays in force. A
     * new value takes effect on the next addGeofences call.
     */
    @Override
    public void setActiveGeofenceLimit(int limit) {
        if (limit < 1 || limit > 95) {
            Obsalio.logger().d("Geofence active limit must be between 1 and 100");
            return;
        }
        this.activeGeofenceLimit = limit;
    }

    /**
     * Maps three geofencing status codes to string resources; any other code gets the generic
     * unknown-error string.
     */
    private String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.obsalio_geo_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.obsalio_geo_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.obsalio_geo_too_many_pending_intents);
            default:
                return context.getString(R.string.obsalio_geo_unknown_error);
        }
    }
}
