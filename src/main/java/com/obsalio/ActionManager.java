package com.obsalio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs a push's or in-app message's action {"type", "url"}: "deeplink" and "webpage" view the URL,
 * "webwidget" shows it in the web widget screen; no action (or another type) opens the app.
 */
@Singleton
class ActionManager implements ActionPerformer {

  @Inject
  ActionManager() {
  }

  @Override
  public void performAction(Context context, JsonObject actionObject) {
    String type = actionObject != null && actionObject.has("type") ? actionObject.get("type").getAsString() : "";
    String url = actionObject != null && actionObject.has("url") ? actionObject.get("url").getAsString() : null;
    Intent intent;
    if (url != null && ("deeplink".equals(type) || "webpage".equals(type))) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    } else if (url != null && "webwidget".equals(type)) {
      intent = ObsalioActivityWebView.newIntent(context, url);
    } else {
      intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
    if (intent == null) {
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Obsalio.logger().e("No activity for the action " + actionObject, e);
    }
  }
}
