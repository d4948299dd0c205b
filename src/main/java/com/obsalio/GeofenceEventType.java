/*
 * Geofence transition direction, passed with the region id to prepareGeofenceEvent.
 */
package com.obsalio;

public enum GeofenceEventType {
  ENTER, EXIT
}
