// Stand-in for Huawei Location Kit (com.huawei.hms:location).
package com.huawei.hms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRequest {
  public static final int DWELL_INIT_CONVERSION = 4;

  private final List<Geofence> geofences;

  private GeofenceRequest(List<Geofence> geofences) { this.geofences = geofences; }

  public List<Geofence> getGeofences() { return geofences; }

  public static final class Builder {
    private final List<Geofence> geofences = new ArrayList<>();

    /**
     * Ignores the initial conversion; Location Kit keeps it in the request.
     */
    public Builder setInitConversions(int initConversions) { return this; }

    public Builder createGeofence(Geofence geofence) { geofences.add(geofence); return this; }

    public Builder createGeofenceList(List<Geofence> list) { geofences.addAll(list); return this; }

    public GeofenceRequest build() { return new GeofenceRequest(new ArrayList<>(geofences)); }
  }
}
