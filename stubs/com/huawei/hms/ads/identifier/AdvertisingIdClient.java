// Stand-in for Huawei Ads identifier (com.huawei.hms:ads-identifier): the id (OAID) can be had when
// HMS Core is installed; it is made once and kept; limit-ad-tracking is the device's setting (settable here).
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
  /** Device setting "disable personalised ads" (stand-in state). */
  public static boolean limitAdTrackingEnabled;

  public static boolean isAdvertisingIdAvailable(Context context) {
    return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS;
  }

  public static Info getAdvertisingIdInfo(Context context) throws IOException {
    if (!isAdvertisingIdAvailable(context)) throw new IOException("Service not available");
    SharedPreferences p = context.getSharedPreferences("com.huawei.hms.ads", Context.MODE_PRIVATE);
    String id = p.getString("oaid", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      p.edit().putString("oaid", id).apply();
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
