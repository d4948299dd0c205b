/*
 * Dispatches on the intent's action string, and each branch takes all it needs from the extras
 * Bundle. The component is read from Obsalio on every broadcast rather than kept in a field.
 */
package com.obsalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Gets the notifications' intents (and REGISTER): carousel NEXT/PREV/ITEM redraw the carousel,
 * DISMISS recalls the notification, REGISTER reaches the app's callbacks, and OPEN, BUTTON and
 * carousel OPEN are run by ObsalioActivityPushDoNothing.
 */
public class ObsalioPushBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Bundle extras = intent.getExtras();
    // Every branch uses both the action and the extras, so an intent lacking either is ignored.
    if (action == null || extras == null) {
      return;
    }
    ObsalioDaggerComponent component = Obsalio.getObsalioComponent();
    switch (action) {
      case "com.obsalio.push.intent.carousel.NEXT":
      case "com.obsalio.push.intent.carousel.PREV":
      case "com.obsalio.push.intent.carousel.ITEM":
        component.carouselBuilder().build(extras);
        break;
      case "com.obsalio.push.intent.DISMISS":
        NotificationHelper notificationHelper = component.notificationHelper();
        ObsalioPushObject push = notificationHelper.createPushObjectFromBundle(extras);
        if (push != null) {
          notificationHelper.recallNotification(push);
        }
        // This runs even when no push can be rebuilt from the extras, so the notification id is
        // still marked false. A missing id key reads as 0.
        notificationHelper.setNotificationState(extras.getInt(ObsalioNotificationHelper.KEY_NOTIFICATION_ID), false);
        break;
      case PushManager.ACTION_REGISTER:
        NMPushActionUtil.INSTANCE.executePush(context, intent);
        break;
      default:
        // Actions not listed above also fall here, so a new notification action goes to the
        // activity unless a case is added for it.
        context.startActivity(ObsalioActivityPushDoNothing.newIntent(context).setAction(action).putExtras(extras));
    }
  }
}
