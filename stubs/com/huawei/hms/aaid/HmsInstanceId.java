// Stand-in for Huawei Push Kit AAID (com.huawei.hms:push): the push token is made once per install and
// kept.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import com.huawei.hms.common.ApiException;
import java.util.UUID;

public class HmsInstanceId {
  private final Context context;

  private HmsInstanceId(Context context) { this.context = context; }

  public static HmsInstanceId getInstance(Context context) { return new HmsInstanceId(context); }

  /**
   * Ignores appId and scope and never throws; Push Kit requests the token from its servers.
   */
  public String getToken(String appId, String scope) throws ApiException {
    SharedPreferences p = context.getSharedPreferences("com.huawei.hms.aaid", Context.MODE_PRIVATE);
    synchronized (HmsInstanceId.class) {
      String token = p.getString("token", null);
      if (token == null) {
        token = "0" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        p.edit().putString("token", token).apply();
      }
      return token;
    }
  }
}
