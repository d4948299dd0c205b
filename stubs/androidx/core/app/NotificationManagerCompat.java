// Stand-in for androidx.core (androidx.core:core): over the platform's NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
  private final NotificationManager nm;

  private NotificationManagerCompat(Context context) {
    nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static NotificationManagerCompat from(Context context) { return new NotificationManagerCompat(context); }

  /**
   * Asks the platform directly, while androidx.core does so only from API 24 and checks app ops
   * below it.
   */
  public boolean areNotificationsEnabled() { return nm.areNotificationsEnabled(); }
}
