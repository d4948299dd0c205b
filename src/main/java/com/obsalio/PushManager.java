package com.obsalio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The push side's entry: received pushes become notifications or in-app messages, the push token
 * goes to the server, and opened pushes send their event and run their action.
 */
@Singleton
class PushManager {

  static final String ACTION_REGISTER = "com.obsalio.push.intent.REGISTER";

  private final StateManager stateManager;
  private final ActionPerformer actionPerformer;
  private final RequestSender requestSender;
  private final InAppMessageProvider inAppMessageProvider;
  private final CarouselBuilder carouselBuilder;
  private final NotificationHelper notificationHelper;

  @Inject
  PushManager(StateManager stateManager, ActionPerformer actionPerformer, RequestSender requestSender,
              InAppMessageProvider inAppMessageProvider, CarouselBuilder carouselBuilder,
              NotificationHelper notificationHelper) {
    this.stateManager = stateManager;
    this.actionPerformer = actionPerformer;
    this.requestSender = requestSender;
    this.inAppMessageProvider = inAppMessageProvider;
    this.carouselBuilder = carouselBuilder;
    this.notificationHelper = notificationHelper;
  }

  /** A received push's data: shown in the app (in-app message), drawn as a carousel or posted. */
  void handlePushMessage(Context context, Bundle data) {
    ObsalioPushObject push = notificationHelper.createPushObjectFromBundle(data);
    if (push == null) {
      return;
    }
    if (push.getInAppMessage() != null) {
      // Views are touched on the main thread only.
      new Handler(Looper.getMainLooper()).post(() -> inAppMessageProvider.show(context, push.getInAppMessage()));
      return;
    }
    NotificationCompat.Builder builder = notificationHelper.createNotification(data, push);
    int style = push.getPushStyle().getPushStyle();
    if (style >= 2 && style <= 4) {
      carouselBuilder.build(data, builder);
    } else {
      notificationHelper.notifyNotification(push, builder.build());
    }
  }

  /** Sends a new or changed token to the server (kept once it is taken), then broadcasts REGISTER. */
  void handlePushToken(Context context, String senderId, String token) {
    if (!token.equals(stateManager.getPushToken())) {
      requestSender.sendRequest(new RequestPushToken(senderId, token), response -> stateManager.setPushToken(token));
    }
    context.sendBroadcast(new Intent(ACTION_REGISTER).putExtra("key.sender.id", senderId)
        .putExtra("key.token", token).setPackage(context.getPackageName()));
  }

  void handlePushOpen(Context context, ObsalioPushObject push) {
    if (push == null) {
      return;
    }
    sendOpen(push, new EventPushOpen(push.getPushId()));
    actionPerformer.performAction(context, push.getPushAction());
  }

  /** A button tap leaves the notification up, so it is recalled here; the app is opened. */
  void handlePushButtonClick(Context context, ObsalioPushObject push, ObsalioInteractiveAction button, int notificationId) {
    notificationHelper.setNotificationState(notificationId, false);
    if (push == null) {
      return;
    }
    notificationHelper.recallNotification(push);
    sendOpen(push, new EventPushOpen(push.getPushId(), button.getId(), null));
    actionPerformer.performAction(context, null);
  }

  /** The chosen carousel item opens the push (its custom view does not cancel it on a tap). */
  void handleCarouselPushOpen(Context context, ObsalioPushObject push, int notificationId, int position) {
    notificationHelper.setNotificationState(notificationId, false);
    if (push == null) {
      return;
    }
    notificationHelper.recallNotification(push);
    sendOpen(push, new EventPushOpen(push.getPushId(), null, position));
    actionPerformer.performAction(context, push.getPushAction());
  }

  private void sendOpen(ObsalioPushObject push, EventPushOpen event) {
    stateManager.updatePushIdAndPushInstanceId(push.getPushId(), push.getPushInstanceId());
    requestSender.sendRequestEvent(event);
  }
}
