// Stand-in for Huawei Location Kit (com.huawei.hms:location).
package com.huawei.hms.location;

/**
 * Builder-style holder of a location request's priority and intervals, each setter returning the
 * request.
 */
public class LocationRequest {
  public static final int PRIORITY_HIGH_ACCURACY = 100;
  private int priority = 102;
  private long interval = 3600000L;
  private long fastestInterval = 600000L;

  public static LocationRequest create() { return new LocationRequest(); }

  public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

  public LocationRequest setInterval(long millis) { interval = millis; return this; }

  public LocationRequest setFastestInterval(long millis) { fastestInterval = millis; return this; }

  public int getPriority() { return priority; }

  public long getInterval() { return interval; }

  public long getFastestInterval() { return fastestInterval; }
}
