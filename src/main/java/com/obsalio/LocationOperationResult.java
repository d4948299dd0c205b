package com.obsalio;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

/** What the providers' location and geofence work reports to the core. */
public interface LocationOperationResult {
  void onLocationShouldBeSet(Location location);

  void prepareLocationEvent(Location location);

  void handleLocationUpdates(LocationResult locationResult, Location lastLocation);

  void prepareGeofenceEvent(String geofenceId, GeofenceEventType type);

  /** send: also send the message to the server as a log event. */
  void onFailure(String message, boolean send);

  default void onFailure(String message) {
    onFailure(message, true);
  }
}
