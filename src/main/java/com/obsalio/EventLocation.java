/*
 * Location history event holding only the latitude and longitude of an Android Location.
 */
package com.obsalio;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

/**
 * Location history event: the device's coordinates.
 */
public class EventLocation extends ObsalioEvent {

  private static final String EVENT_CODE = "n:loc";

  @SerializedName("ea")
  private final double latitude;
  @SerializedName("eb")
  private final double longitude;

  /**
   * Reads both values once, at construction, so later changes to the Location are not sent;
   * location must be non-null.
   */
  public EventLocation(Location location) {
    latitude = location.getLatitude();
    longitude = location.getLongitude();
  }

  @Override
  protected String eventCode() {
    return EVENT_CODE;
  }
}
