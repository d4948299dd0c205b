/*
 * Geofence event whose code depends on which factory built it; the region id goes under "ea".
 */
package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * Entering (a DWELL in the region) or leaving a configured geofence; carries the region id.
 */
public class EventGeofence extends ObsalioEvent {

  private static final String EVENT_CODE_ENTER = "n:gen";
  private static final String EVENT_CODE_EXIT = "n:gex";

  /**
   * Transient, so Gson leaves it out of the serialized fields; NetworkManager sends eventCode()
   * separately under "code".
   */
  private final transient String eventCode;
  @SerializedName("ea")
  private final String geofenceId;

  /**
   * Private, so instances come only from the two factories, which fix the code to the enter or
   * exit value.
   */
  private EventGeofence(String eventCode, String geofenceId) {
    this.eventCode = eventCode;
    this.geofenceId = geofenceId;
  }

  public static EventGeofence instanceForEnter(String geofenceId) {
    return new EventGeofence(EVENT_CODE_ENTER, geofenceId);
  }

  public static EventGeofence instanceForExit(String geofenceId) {
    return new EventGeofence(EVENT_CODE_EXIT, geofenceId);
  }

  @Override
  protected String eventCode() {
    return eventCode;
  }
}
