// Stand-in for Firebase common (com.google.firebase:firebase-common): named apps of the running
// application, each with its FirebaseMessaging component.
package com.google.firebase;

import android.content.Context;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
  public static final String DEFAULT_APP_NAME = "[DEFAULT]";
  private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();
  private static Context application;
  private final Context context;
  private final String name;
  private final FirebaseMessaging messaging;

  private FirebaseApp(Context context, String name) {
    this.context = context;
    this.name = name;
    messaging = new FirebaseMessaging(this);
  }

  // A new application process (a new Robolectric application) starts with no apps.
  private static void sync(Context context) {
    if (application != context.getApplicationContext()) {
      APPS.clear();
      application = context.getApplicationContext();
    }
  }

  public static synchronized List<FirebaseApp> getApps(Context context) {
    sync(context);
    return new ArrayList<>(APPS.values());
  }

  public static synchronized FirebaseApp initializeApp(Context context) {
    sync(context);
    FirebaseApp app = APPS.get(DEFAULT_APP_NAME);
    // Always creates the default app without reading any options; Firebase returns null when none
    // are found in the app's resources.
    if (app == null) APPS.put(DEFAULT_APP_NAME, app = new FirebaseApp(application, DEFAULT_APP_NAME));
    return app;
  }

  public static FirebaseApp getInstance() { return getInstance(DEFAULT_APP_NAME); }

  public static synchronized FirebaseApp getInstance(String name) {
    FirebaseApp app = APPS.get(name);
    if (app == null) throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist. ");
    return app;
  }

  public Context getApplicationContext() { return context; }

  public String getName() { return name; }

  @SuppressWarnings("unchecked")
  public <T> T get(Class<T> anInterface) {
    return anInterface == FirebaseMessaging.class ? (T) messaging : null;
  }
}
