// Stand-in for Huawei Location Kit (com.huawei.hms:location): parses the event extras
// GeofenceService.sendConversion puts into the geofences' PendingIntent.
package com.huawei.hms.location;

import android.content.Intent;
import android.location.Location;
import java.util.ArrayList;
import java.util.List;

public class GeofenceData {
  static final String EXTRA_CONVERSION = "com.huawei.hms.location.conversion";
  static final String EXTRA_LOCATION = "com.huawei.hms.location.location";
  static final String EXTRA_IDS = "com.huawei.hms.location.geofences";
  static final String EXTRA_ERROR = "com.huawei.hms.location.error";
  private final int errorCode;
  private final int conversion;
  private final List<Geofence> geofences;
  private final Location location;

  private GeofenceData(int errorCode, int conversion, List<Geofence> geofences, Location location) {
    this.errorCode = errorCode;
    this.conversion = conversion;
    this.geofences = geofences;
    this.location = location;
  }

  /** Null when the intent holds no geofence event. */
  public static GeofenceData getDataFromIntent(Intent intent) {
    if (intent == null || !(intent.hasExtra(EXTRA_CONVERSION) || intent.hasExtra(EXTRA_ERROR))) return null;
    List<Geofence> list = new ArrayList<>();
    ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
    if (ids != null) for (String id : ids) list.add(new Geofence.Builder().setUniqueId(id).build());
    return new GeofenceData(intent.getIntExtra(EXTRA_ERROR, 0), intent.getIntExtra(EXTRA_CONVERSION, -1), list,
        intent.getParcelableExtra(EXTRA_LOCATION));
  }

  public boolean isFailure() { return errorCode != 0; }

  public int getErrorCode() { return errorCode; }

  public int getConversion() { return conversion; }

  public List<Geofence> getConvertingGeofenceList() { return geofences; }

  public Location getConvertingLocation() { return location; }
}
