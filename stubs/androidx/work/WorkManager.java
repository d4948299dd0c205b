// Stand-in for WorkManager (androidx.work:work-runtime): getInstance works once initialize was called
// for the application.
package androidx.work;

import android.content.Context;

public class WorkManager {
  private static WorkManager instance;
  private final Context context;

  private WorkManager(Context context) { this.context = context; }

  public static synchronized WorkManager getInstance(Context context) {
    // Throws at once; the library first tries the Application's Configuration.Provider before
    // throwing.
    if (instance == null || instance.context != context.getApplicationContext()) {
      throw new IllegalStateException("WorkManager is not initialized properly.  You have explicitly disabled "
          + "WorkManagerInitializer in your manifest, have not manually called WorkManager#initialize at this point, "
          + "and your Application does not implement Configuration.Provider.");
    }
    return instance;
  }

  public static synchronized void initialize(Context context, Configuration configuration) {
    if (instance != null && instance.context == context.getApplicationContext()) {
      throw new IllegalStateException("WorkManager is already initialized.");
    }
    instance = new WorkManager(context.getApplicationContext());
  }
}
