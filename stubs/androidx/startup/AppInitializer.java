// Stand-in for androidx.startup (androidx.startup:startup-runtime): runs an initializer's dependencies
// first, then the initializer, once per class and application.
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
  private static AppInitializer instance;
  private final Context context;
  private final Map<Class<?>, Object> initialized = new HashMap<>();
  private final Set<Class<?>> running = new HashSet<>();

  private AppInitializer(Context context) { this.context = context; }

  public static synchronized AppInitializer getInstance(Context context) {
    // A new application context replaces the instance here, while the library keeps its first
    // instance.
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new AppInitializer(context.getApplicationContext());
    }
    return instance;
  }

  public <T> T initializeComponent(Class<? extends Initializer<T>> component) {
    return doInitialize(component);
  }

  @SuppressWarnings("unchecked")
  private synchronized <T> T doInitialize(Class<?> component) {
    if (initialized.containsKey(component)) return (T) initialized.get(component);
    if (!running.add(component)) throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
    try {
      Initializer<?> initializer = (Initializer<?>) component.getDeclaredConstructor().newInstance();
      for (Class<?> dependency : initializer.dependencies()) doInitialize(dependency);
      Object result = initializer.create(context);
      initialized.put(component, result);
      return (T) result;
    } catch (ReflectiveOperationException e) {
      // Reflection failures surface as IllegalStateException here; the library wraps failures in
      // its StartupException.
      throw new IllegalStateException(e);
    } finally {
      running.remove(component);
    }
  }

  /** Initializes the components named in InitializationProvider's manifest meta-data. */
  void discoverAndInitialize() {
    try {
      Bundle metadata = context.getPackageManager().getProviderInfo(
          new ComponentName(context, InitializationProvider.class), PackageManager.GET_META_DATA).metaData;
      if (metadata == null) return;
      for (String key : metadata.keySet()) {
        if ("androidx.startup".equals(metadata.getString(key))) doInitialize(Class.forName(key));
      }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
