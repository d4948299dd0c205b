// Stand-in for Huawei Location Kit (com.huawei.hms:location).
package com.huawei.hms.location;

import android.content.Context;

/**
 * Each call returns a new client.
 */
public class LocationServices {
  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context);
  }

  public static GeofenceService getGeofenceService(Context context) {
    return new GeofenceService();
  }
}
