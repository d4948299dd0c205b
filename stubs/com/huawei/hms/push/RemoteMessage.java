// Stand-in for Huawei Push Kit (com.huawei.hms:push): a message built from the delivered bundle,
// whose "data" is the message's JSON data string and "from" its sender.
package com.huawei.hms.push;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMessage {
  private final Bundle bundle;

  public RemoteMessage(Bundle bundle) { this.bundle = bundle; }

  public String getFrom() { return bundle.getString("from"); }

  public String getData() { return bundle.getString("data"); }

  public Map<String, String> getDataOfMap() {
    Map<String, String> map = new HashMap<>();
    try {
      JSONObject json = new JSONObject(getData() == null ? "{}" : getData());
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, json.getString(key));
      }
    } catch (JSONException ignored) {
    }
    return map;
  }
}
