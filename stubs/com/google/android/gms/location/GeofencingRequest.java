// Stand-in for Google Play services location (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
  public static final int INITIAL_TRIGGER_DWELL = 4;
  private final List<Geofence> geofences;

  private GeofencingRequest(List<Geofence> geofences) { this.geofences = geofences; }

  public List<Geofence> getGeofences() { return geofences; }

  public static final class Builder {
    private final List<Geofence> geofences = new ArrayList<>();

    /**
     * Ignores the trigger, unlike Play services, which keeps it in the request.
     */
    public Builder setInitialTrigger(int initialTrigger) { return this; }

    public Builder addGeofence(Geofence geofence) { geofences.add(geofence); return this; }

    public Builder addGeofences(List<Geofence> list) { geofences.addAll(list); return this; }

    public GeofencingRequest build() {
      if (geofences.isEmpty()) throw new IllegalArgumentException("No geofence has been added to this request.");
      return new GeofencingRequest(new ArrayList<>(geofences));
    }
  }
}
