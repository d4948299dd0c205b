// Stand-in for androidx.core (androidx.core:core): NotificationCompat.Builder over the platform's
// Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {
  public static final int PRIORITY_HIGH = 1;

  public static class Builder {
    private final Notification.Builder b;

    /**
     * Calls the platform's two-argument Notification.Builder constructor, which exists only from
     * API 26, whereas androidx.core's builder also works below that level.
     */
    public Builder(Context context, String channelId) { b = new Notification.Builder(context, channelId); }

    public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }

    public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }

    public Builder setSubText(CharSequence text) { b.setSubText(text); return this; }

    public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }

    public Builder setWhen(long when) { b.setWhen(when); return this; }

    public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }

    public Builder setOnlyAlertOnce(boolean onlyAlertOnce) { b.setOnlyAlertOnce(onlyAlertOnce); return this; }

    public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }

    public Builder setDeleteIntent(PendingIntent intent) { b.setDeleteIntent(intent); return this; }

    public Builder setPriority(int priority) { b.setPriority(priority); return this; }

    public Builder setColor(int argb) { b.setColor(argb); return this; }

    public Builder setSound(Uri sound) { b.setSound(sound); return this; }

    public Builder setLights(int argb, int onMs, int offMs) { b.setLights(argb, onMs, offMs); return this; }

    public Builder setDefaults(int defaults) { b.setDefaults(defaults); return this; }

    public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
      b.addAction(icon, title, intent);
      return this;
    }

    public Notification build() { return b.build(); }
  }
}
