package com.obsalio;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Permission state checks.
 */
final class NMPermissionUtil {

  private NMPermissionUtil() {
  }

  /** Whether the app's notifications are on in the system settings. */
  static boolean areNotificationsEnabled(Context context) {
    return NotificationManagerCompat.from(context).areNotificationsEnabled();
  }
}
