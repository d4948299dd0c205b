package com.obsalio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Notification helpers: channel ids (the package name plus a suffix), resources by name, permissions.
 */
final class ObsalioUtils {

  private ObsalioUtils() {
  }

  static String getChannelId(Context context) {
    return context.getPackageName() + "_default";
  }

  static String getOnlyVibrateChannelId(Context context) {
    return context.getPackageName() + "_vibrate";
  }

  static String getSilentChannelId(Context context) {
    return context.getPackageName() + "_silent";
  }

  /** channelDescription: "s_<sound>" or "sv_<sound>", one channel per sound and vibration. */
  static String getSoundChannelId(Context context, String channelDescription) {
    return context.getPackageName() + "_" + channelDescription;
  }

  static boolean doesHaveVibratePermission(Context context) {
    return context.checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
  }

  /** The named drawable, else the SDK's notification icon. */
  static int getSmallIconId(Context context, String iconName) {
    int id = getResourceId(context, iconName, "drawable");
    return id != 0 ? id : R.drawable.obsalio_ic_notification;
  }

  /** The named drawable, or 0. */
  static int getActionIconId(Context context, String iconName) {
    return getResourceId(context, iconName, "drawable");
  }

  /** The raw resource of the sound name (an extension is dropped), or null. */
  static Uri getSoundUri(Context context, String soundName) {
    int dot = soundName.lastIndexOf('.');
    int id = getResourceId(context, dot > 0 ? soundName.substring(0, dot) : soundName, "raw");
    return id == 0 ? null : Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
  }

  static CharSequence getApplicationTitle(Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager());
  }

  static boolean isVersionOreo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  private static int getResourceId(Context context, String name, String type) {
    return name == null || name.isEmpty() ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
