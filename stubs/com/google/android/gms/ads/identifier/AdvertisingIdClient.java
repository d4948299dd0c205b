// Stand-in for Google Play services ads identifier (com.google.android.gms:play-services-ads-identifier):
// the device's id is made once and kept; the limit-ad-tracking setting is the device's (settable here).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
  /** Device setting "opt out of ads personalisation" (stand-in state). */
  public static boolean limitAdTrackingEnabled;

  public static Info getAdvertisingIdInfo(Context context) throws IOException {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
    }
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
      throw new IOException("Google Play services not available");
    }
    SharedPreferences p = context.getSharedPreferences("com.google.android.gms.ads", Context.MODE_PRIVATE);
    String id = p.getString("adid", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      p.edit().putString("adid", id).apply();
    }
    return new Info(id, limitAdTrackingEnabled);
  }

  public static final class Info {
    private final String id;
    private final boolean limit;

    public Info(String advertisingId, boolean limitAdTrackingEnabled) {
      id = advertisingId;
      limit = limitAdTrackingEnabled;
    }

    public String getId() { return id; }

    public boolean isLimitAdTrackingEnabled() { return limit; }
  }
}
