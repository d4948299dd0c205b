package com.obsalio;

import android.app.Notification;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Parses pushes and builds, posts, tracks and recalls their notifications.
 */
interface NotificationHelper {

  /** The push under the bundle's "_nm", or null when missing or malformed. */
  ObsalioPushObject createPushObjectFromBundle(Bundle bundle);

  NotificationCompat.Builder createNotification(Bundle bundle, ObsalioPushObject pushObject);

  void notifyNotification(ObsalioPushObject pushObject, Notification notification);

  void setNotificationState(int notificationId, boolean active);

  boolean isNotificationActive(ObsalioPushObject pushObject);

  void recallNotification(ObsalioPushObject pushObject);
}
