package com.obsalio;

import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The SDK's logger: writes to logcat only while logging is enabled in the configuration.
 */
@Singleton
public class ObsalioLogger {

  private static final String TAG = "Obsalio";

  private final StateManager stateManager;

  @Inject
  ObsalioLogger(StateManager stateManager) {
    this.stateManager = stateManager;
  }

  public boolean loggingEnabled() {
    return stateManager.isLoggingEnabled();
  }

  public void i(String message, Object... args) {
    if (loggingEnabled()) {
      Log.i(TAG, format(message, args), cause(args));
    }
  }

  public void d(String message, Object... args) {
    if (loggingEnabled()) {
      Log.d(TAG, format(message, args), cause(args));
    }
  }

  public void e(String message, Object... args) {
    if (loggingEnabled()) {
      Log.e(TAG, format(message, args), cause(args));
    }
  }

  // A trailing Throwable is printed as the cause; other args fill the format.
  private static String format(String message, Object[] args) {
    return args.length == 0 || cause(args) != null ? message : String.format(message, args);
  }

  private static Throwable cause(Object[] args) {
    return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
  }
}
