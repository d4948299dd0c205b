// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the app's token is
// made once per install and kept.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseMessaging {
  private final FirebaseApp app;

  public FirebaseMessaging(FirebaseApp app) { this.app = app; }

  public static FirebaseMessaging getInstance() {
    return FirebaseApp.getInstance().get(FirebaseMessaging.class);
  }

  public Task<String> getToken() {
    SharedPreferences p = app.getApplicationContext()
        .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    String key = "token|" + app.getName();
    String token;
    synchronized (FirebaseMessaging.class) {
      token = p.getString(key, null);
      if (token == null) {
        // The token is made locally and never refreshed; Firebase gets it from its servers.
        token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
        p.edit().putString(key, token).apply();
      }
    }
    return Tasks.forResult(token);
  }
}
