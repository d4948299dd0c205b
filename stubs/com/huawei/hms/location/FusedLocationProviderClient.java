// Stand-in for Huawei Location Kit (com.huawei.hms:location): locations come from the
// platform's LocationManager.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
  private final LocationManager lm;
  private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

  FusedLocationProviderClient(Context context) {
    lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /** The newest last known location of the enabled providers, or null. */
  public Task<Location> getLastLocation() {
    try {
      Location best = null;
      for (String p : lm.getProviders(true)) {
        Location l = lm.getLastKnownLocation(p);
        if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
      }
      return Tasks.fromResult(best);
    } catch (SecurityException e) {
      return Tasks.fromException(e);
    }
  }

  public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
    LocationListener l = loc -> callback.onLocationResult(LocationResult.create(Collections.singletonList(loc)));
    synchronized (listeners) { listeners.put(callback, l); }
    // Only the GPS provider is asked, with a minimum distance of zero; Location Kit fuses several
    // sources.
    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, l, looper);
    return Tasks.fromResult(null);
  }

  public Task<Void> removeLocationUpdates(LocationCallback callback) {
    LocationListener l;
    synchronized (listeners) { l = listeners.remove(callback); }
    if (l != null) lm.removeUpdates(l);
    return Tasks.fromResult(null);
  }
}
