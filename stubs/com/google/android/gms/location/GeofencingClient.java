// Stand-in for Google Play services location (com.google.android.gms:play-services-location): added
// geofences are kept in a registry; the device side (a test) reports a transition with sendTransition,
// which sends their PendingIntent with the event, as Play services does.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingClient {
  /** The geofences added on this device, by request id. */
  public static final Map<String, Geofence> GEOFENCES = new LinkedHashMap<>();
  private static final Map<String, PendingIntent> INTENTS = new HashMap<>();

  GeofencingClient() {}

  public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
    synchronized (GEOFENCES) {
      for (Geofence g : request.getGeofences()) {
        GEOFENCES.put(g.getRequestId(), g);
        INTENTS.put(g.getRequestId(), pendingIntent);
      }
    }
    return Tasks.forResult(null);
  }

  public Task<Void> removeGeofences(PendingIntent pendingIntent) {
    synchronized (GEOFENCES) {
      INTENTS.entrySet().removeIf(e -> e.getValue().equals(pendingIntent) && GEOFENCES.remove(e.getKey()) != null);
    }
    return Tasks.forResult(null);
  }

  /** Device side: the device made this transition on these added geofences at this location. */
  public static void sendTransition(Context context, int transition, Location location, String... requestIds)
      throws PendingIntent.CanceledException {
    Intent event = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
        .putExtra(GeofencingEvent.EXTRA_LOCATION, location)
        .putStringArrayListExtra(GeofencingEvent.EXTRA_IDS, new ArrayList<>(Arrays.asList(requestIds)));
    synchronized (GEOFENCES) {
      INTENTS.get(requestIds[0]).send(context, 0, event);
    }
  }
}
