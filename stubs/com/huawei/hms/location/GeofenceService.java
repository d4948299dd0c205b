// Stand-in for Huawei Location Kit (com.huawei.hms:location): added geofences are kept in a
// registry; the device side (a test) reports a conversion with sendConversion, which sends their
// PendingIntent with the event, as HMS Core does.
package com.huawei.hms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeofenceService {
  /** The geofences added on this device, by unique id. */
  public static final Map<String, Geofence> GEOFENCES = new LinkedHashMap<>();
  private static final Map<String, PendingIntent> INTENTS = new HashMap<>();

  GeofenceService() {}

  public Task<Void> createGeofenceList(GeofenceRequest request, PendingIntent pendingIntent) {
    synchronized (GEOFENCES) {
      for (Geofence g : request.getGeofences()) {
        GEOFENCES.put(g.getUniqueId(), g);
        INTENTS.put(g.getUniqueId(), pendingIntent);
      }
    }
    return Tasks.fromResult(null);
  }

  public Task<Void> deleteGeofenceList(PendingIntent pendingIntent) {
    synchronized (GEOFENCES) {
      INTENTS.entrySet().removeIf(e -> e.getValue().equals(pendingIntent) && GEOFENCES.remove(e.getKey()) != null);
    }
    return Tasks.fromResult(null);
  }

  /** Device side: the device made this conversion on these added geofences at this location. */
  public static void sendConversion(Context context, int conversion, Location location, String... uniqueIds)
      throws PendingIntent.CanceledException {
    Intent event = new Intent().putExtra(GeofenceData.EXTRA_CONVERSION, conversion)
        .putExtra(GeofenceData.EXTRA_LOCATION, location)
        .putStringArrayListExtra(GeofenceData.EXTRA_IDS, new ArrayList<>(Arrays.asList(uniqueIds)));
    synchronized (GEOFENCES) {
      INTENTS.get(uniqueIds[0]).send(context, 0, event);
    }
  }
}
