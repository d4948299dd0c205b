// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): a message built from
// the delivered bundle; its data are the bundle's entries other than the sender and FCM's own keys.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
  private final Bundle bundle;

  public RemoteMessage(Bundle bundle) { this.bundle = bundle; }

  public String getFrom() { return bundle.getString("from"); }

  public Map<String, String> getData() {
    Map<String, String> data = new HashMap<>();
    for (String key : bundle.keySet()) {
      Object v = bundle.get(key);
      if (v instanceof String && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")
          && !key.startsWith("google.") && !key.startsWith("gcm.")) {
        data.put(key, (String) v);
      }
    }
    return data;
  }
}
