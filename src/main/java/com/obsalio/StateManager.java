/*
 * Holds two kinds of state: values kept only in memory and values that go straight to Storage on
 * each call. The in-memory values are the host's configuration, the current activity, the
 * foreground flag, the fragments, the page and the last push ids. Storage holds the referrer, ad
 * id, location, push token and active notification ids. The app config sits in both: it is loaded
 * from Storage when the object is built, replaced by fetchAppConfig's reply and read by the
 * feature flags. The in-memory values start empty in each new process, so setConfiguration must
 * run before its getters return the host's values.
 */
package com.obsalio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The SDK's runtime state: the host's configuration, the app config kept from the server, the
 * current activity and pages, and the ids of shown notifications (persisted through Storage).
 */
@Singleton
public class StateManager {

  private static final String KEY_APP_CONFIG = "appConfig";
  private static final String KEY_ACTIVE_NOTIFICATIONS = "activeNotifications";
  private static final String KEY_LAST_GEO_LOCATION = "lastGeoLocation";
  private static final String KEY_INSTALL_REFERRER = "installReferrer";
  private static final String KEY_REFERRER_CLICK_TIME = "referrerClickTime";
  private static final String KEY_AD_ID = "adId";
  private static final String KEY_PUSH_TOKEN = "pushToken";

  private final Storage storage;
  private final Gson gson;

  private String pushSenderId;
  private String apiKey;
  private boolean loggingEnabled;
  /**
   * Volatile because fetchAppConfig's reply may replace it on a different thread from its readers;
   * each reader then sees the latest object that was set.
   */
  private volatile AppConfig appConfig;
  /**
   * Starts as an empty reference so getCurrentActivity returns null, rather than failing, before
   * any activity is set; being weak, it does not keep a destroyed activity in memory.
   */
  private WeakReference<Activity> currentActivity = new WeakReference<>(null);
  private boolean appOnForeground;
  private List<String> currentFragments;
  private String currentPageName;
  private String lastPushId;
  private String lastPushInstanceId;

  @Inject
  StateManager(Storage storage, @Named("gson") Gson gson) {
    this.storage = storage;
    this.gson = gson;
    String kept = storage.get(KEY_APP_CONFIG);
    // With no kept config, a fresh AppConfig is used until the server's reply arrives, so the flag
    // getters have an object to read from the first call.
    appConfig = kept != null ? gson.fromJson(kept, AppConfig.class) : new AppConfig();
  }

  void setConfiguration(String pushSenderId, String apiKey, boolean loggingEnabled) {
    this.pushSenderId = pushSenderId;
    this.apiKey = apiKey;
    this.loggingEnabled = loggingEnabled;
  }

  String getPushSenderId() {
    return pushSenderId;
  }

  String getApiKey() {
    return apiKey;
  }

  boolean isLoggingEnabled() {
    return loggingEnabled;
  }

  // Asks the server for the app config; the reply replaces the kept one.
  void fetchAppConfig(RequestSender requestSender) {
    // The listener runs only on a successful reply, since RequestSender drops failures, so a
    // failed fetch keeps the current config. On success the field is set and persisted before
    // Obsalio.onAppConfigReceived, so whatever that call triggers reads the new config.
    requestSender.sendRequest(new RequestAppConfig(), (AppConfig config) -> {
      appConfig = config;
      storage.put(KEY_APP_CONFIG, gson.toJson(config));
      Obsalio.onAppConfigReceived();
    });
  }

  AppConfig getAppConfig() {
    return appConfig;
  }

  // Provider results: last location ("lat,lon"), install referrer link + click time, advertising id.
  void setLastGeoLocation(String latLon) {
    storage.put(KEY_LAST_GEO_LOCATION, latLon);
  }

  String getInstallReferrer() {
    return storage.get(KEY_INSTALL_REFERRER);
  }

  String getReferrerClickTime() {
    return storage.get(KEY_REFERRER_CLICK_TIME);
  }

  void setInstallReferrer(String referrerLink, String clickTime) {
    storage.put(KEY_INSTALL_REFERRER, referrerLink);
    storage.put(KEY_REFERRER_CLICK_TIME, clickTime);
  }

  void setAdId(String adId) {
    storage.put(KEY_AD_ID, adId);
  }

  // The push token the server has taken.
  String getPushToken() {
    // Returns null until the first setPushToken, so PushManager's comparison fails and the first
    // token is always sent.
    return storage.get(KEY_PUSH_TOKEN);
  }

  void setPushToken(String token) {
    storage.put(KEY_PUSH_TOKEN, token);
  }

  boolean isScreenFlowEnabled() {
    return appConfig.isScreenFlowEnabled();
  }

  boolean isInputActionEnabled() {
    return appConfig.isInputActionEnabled();
  }

  List<UiActionItem> getExcludedUiAction() {
    return appConfig.getExcludedUiActions();
  }

  Activity getCurrentActivity() {
    return currentActivity.get();
  }

  void setCurrentActivity(Activity activity) {
    currentActivity = new WeakReference<>(activity);
  }

  boolean isAppOnForeground() {
    return appOnForeground;
  }

  void setAppOnForeground(boolean appOnForeground) {
    this.appOnForeground = appOnForeground;
  }

  List<String> getCurrentFragments() {
    return currentFragments;
  }

  void setCurrentFragments(List<String> currentFragments) {
    this.currentFragments = currentFragments;
  }

  void setCurrentPageName(String currentPageName) {
    this.currentPageName = currentPageName;
  }

  // Detaches an in-app message shown in the current activity.
  void removeInAppMessage() {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return;
    }
    ViewGroup content = activity.findViewById(android.R.id.content);
    // Walks from the last child down so that removing one does not shift the children still to
    // visit. With [A, M1, M2], a forward pass that removed M1 at index 1 would move M2 to index 1
    // and skip it. View changes must happen on the main thread.
    for (int i = content.getChildCount() - 1; i >= 0; i--) {
      View child = content.getChildAt(i);
      if (child instanceof InAppMessageView) {
        content.removeView(child);
      }
    }
  }

  // The last push / in-app message id pair, for attribution.
  void updatePushIdAndPushInstanceId(String pushId, String pushInstanceId) {
    lastPushId = pushId;
    lastPushInstanceId = pushInstanceId;
  }

  /**
   * Each change reads the whole id set from Storage, edits it and writes it back as a JSON array.
   * The methods are synchronized so two threads cannot both read the old set and lose one change.
   * Example: with ["7"] kept, putActiveNotification(9) stores "7" and "9"; putting 9 again stores
   * the same set.
   */
  synchronized void putActiveNotification(int notificationId) {
    Set<String> ids = activeNotifications();
    ids.add(String.valueOf(notificationId));
    storage.put(KEY_ACTIVE_NOTIFICATIONS, gson.toJson(ids));
  }

  synchronized void removeActiveNotification(int notificationId) {
    Set<String> ids = activeNotifications();
    ids.remove(String.valueOf(notificationId));
    storage.put(KEY_ACTIVE_NOTIFICATIONS, gson.toJson(ids));
  }

  synchronized boolean isNotificationActive(int notificationId) {
    return activeNotifications().contains(String.valueOf(notificationId));
  }

  /**
   * Ids are kept as strings, and a missing key gives an empty set; this is called only from the
   * synchronized methods, which guard the read.
   */
  private Set<String> activeNotifications() {
    String kept = storage.get(KEY_ACTIVE_NOTIFICATIONS);
    Set<String> ids = new HashSet<>();
    if (kept != null) {
      for (String id : gson.fromJson(kept, String[].class)) {
        ids.add(id);
      }
    }
    return ids;
  }
}
