// Stand-in for Huawei Location Kit (com.huawei.hms:location).
package com.huawei.hms.location;

public interface Geofence {
  int EXIT_GEOFENCE_CONVERSION = 2;
  int DWELL_GEOFENCE_CONVERSION = 4;

  String getUniqueId();

  double getLatitude();

  double getLongitude();

  float getRadius();

  int getConversions();

  final class Builder {
    private String id;
    private double lat;
    private double lng;
    private float radius;
    private int conversions;

    public Builder setUniqueId(String uniqueId) { id = uniqueId; return this; }

    public Builder setRoundArea(double latitude, double longitude, float radius) {
      lat = latitude;
      lng = longitude;
      this.radius = radius;
      return this;
    }

    /**
     * Ignores the duration, as setNotificationInterval and setDwellDelayTime below ignore theirs;
     * Location Kit keeps all three in the geofence.
     */
    public Builder setValidContinueTime(long validDuration) { return this; }

    public Builder setConversions(int conversions) { this.conversions = conversions; return this; }

    public Builder setNotificationInterval(int notificationInterval) { return this; }

    public Builder setDwellDelayTime(int dwellDelayTime) { return this; }

    public Geofence build() {
      final String i = id;
      final double la = lat, ln = lng;
      final float r = radius;
      final int c = conversions;
      return new Geofence() {
        public String getUniqueId() { return i; }
        public double getLatitude() { return la; }
        public double getLongitude() { return ln; }
        public float getRadius() { return r; }
        public int getConversions() { return c; }
      };
    }
  }
}
