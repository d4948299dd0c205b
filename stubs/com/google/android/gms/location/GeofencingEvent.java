// Stand-in for Google Play services location (com.google.android.gms:play-services-location): parses the event
// extras GeofencingClient.sendTransition puts into the geofences' PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
  static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
  static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
  static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_list";
  static final String EXTRA_ERROR = "gms_error_code";
  private final int errorCode;
  private final int transition;
  private final List<Geofence> geofences;
  private final Location location;

  private GeofencingEvent(int errorCode, int transition, List<Geofence> geofences, Location location) {
    this.errorCode = errorCode;
    this.transition = transition;
    this.geofences = geofences;
    this.location = location;
  }

  /** Null when the intent holds no geofencing event. */
  public static GeofencingEvent fromIntent(Intent intent) {
    if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR))) return null;
    List<Geofence> list = null;
    ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
    if (ids != null) {
      list = new ArrayList<>();
      // Geofences rebuilt here carry only their request id, unlike Play services, whose event
      // returns the triggering geofences with their region data.
      for (String id : ids) list.add(new Geofence.Builder().setRequestId(id).build());
    }
    return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR, -1), intent.getIntExtra(EXTRA_TRANSITION, -1), list,
        intent.getParcelableExtra(EXTRA_LOCATION));
  }

  public boolean hasError() { return errorCode != -1; }

  public int getErrorCode() { return errorCode; }

  public int getGeofenceTransition() { return transition; }

  public List<Geofence> getTriggeringGeofences() { return geofences; }

  public Location getTriggeringLocation() { return location; }
}
