package com.obsalio;

/** One configured circular region (centre, radius in metres) of the app config's geofence list. */
public class ObsalioGeofence {
  private String id;
  private double latitude;
  private double longitude;
  private float radius;

  public String getId() {
    return id;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public float getRadius() {
    return radius;
  }
}
