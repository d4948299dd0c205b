// Stand-in for Google Play services location (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

public interface Geofence {
  int GEOFENCE_TRANSITION_EXIT = 2;
  int GEOFENCE_TRANSITION_DWELL = 4;
  long NEVER_EXPIRE = -1L;

  String getRequestId();

  double getLatitude();

  double getLongitude();

  float getRadius();

  int getTransitionTypes();

  final class Builder {
    private String id;
    private double lat;
    private double lng;
    private float radius;
    private int transitions;

    public Builder setRequestId(String requestId) { id = requestId; return this; }

    public Builder setCircularRegion(double latitude, double longitude, float radiusMeters) {
      lat = latitude;
      lng = longitude;
      radius = radiusMeters;
      return this;
    }

    /**
     * Expiration, loitering delay and responsiveness are ignored here; the library's geofences
     * honour them.
     */
    public Builder setExpirationDuration(long durationMillis) { return this; }

    public Builder setTransitionTypes(int transitionTypes) { transitions = transitionTypes; return this; }

    public Builder setLoiteringDelay(int loiteringDelayMs) { return this; }

    public Builder setNotificationResponsiveness(int notificationResponsivenessMs) { return this; }

    /**
     * Builds without checks; the library throws when the id, region, transitions or expiration are
     * unset.
     */
    public Geofence build() {
      final String i = id;
      final double la = lat, ln = lng;
      final float r = radius;
      final int t = transitions;
      return new Geofence() {
        public String getRequestId() { return i; }
        public double getLatitude() { return la; }
        public double getLongitude() { return ln; }
        public float getRadius() { return r; }
        public int getTransitionTypes() { return t; }
      };
    }
  }
}
