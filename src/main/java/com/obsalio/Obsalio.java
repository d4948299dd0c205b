package com.obsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalio.callbacks.NMProviderRegistrationCallback;
import com.obsalio.callbacks.NMPushActionCallbacks;
import com.obsalio.callbacks.NMWebWidgetCallbacks;
import com.obsalio.data.NMCategoryPreference;
import com.obsalio.data.NMCouponDetail;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.coroutines.Continuation;

/**
 * The SDK's public facade: start, host callbacks, the active provider and the public calls.
 */
@Singleton
public class Obsalio {

  private static ObsalioDaggerComponent obsalioComponent;

  // Host-app hooks and the registered push provider (FCM or HMS).
  public static NMPushActionCallbacks nmPushActionCallbacks;
  public static NMWebWidgetCallbacks nmWebWidgetCallbacks;
  public static NMProviderComponent nmProviderComponent;

  private final Context context;
  private volatile boolean started;
  private volatile boolean appConfigReceived;

  @Inject
  Obsalio(Context context) {
    this.context = context;
  }

  /**
   * Starts the SDK with the host's configuration; builds it first when the startup provider has not.
   */
  public static void start(Context context, String senderId, String apiKey, boolean logging) {
    if (obsalioComponent == null || obsalioComponent.context() != context.getApplicationContext()) {
      NMInitializer.initializeComponents(context.getApplicationContext());
    }
    obsalioComponent.stateManager().setConfiguration(senderId, apiKey, logging);
    obsalioComponent.obsalio().onStart();
  }

  static void setObsalioComponent(ObsalioDaggerComponent component) {
    obsalioComponent = component;
  }

  public static ObsalioDaggerComponent getObsalioComponent() {
    return obsalioComponent;
  }

  public static ObsalioLogger logger() {
    return obsalioComponent.logger();
  }

  public static void sendEvent(ObsalioEvent event) {
    obsalioComponent.requestSender().sendEvent(event);
  }

  /**
   * Fetches the remote config; an NMRemoteConfigCallback can be passed as the continuation.
   */
  public static void fetchRemoteConfig(Continuation<HashMap<String, RemoteConfigEntry>> continuation) {
    obsalioComponent.requestSender().sendRequest(new RequestRemoteConfig(""),
        (ResponseRemoteConfig response) -> response.getData(), continuation);
  }

  /**
   * Fetches one page of the user's coupons.
   */
  public static void fetchCoupons(int page, int max, Continuation<List<NMCouponDetail>> continuation) {
    obsalioComponent.requestSender().sendRequest(new RequestFetchCoupons(page, max),
        (ResponseFetchCoupons response) -> response.getCoupons(), continuation);
  }

  /**
   * Sets whether the user allows e-mails.
   */
  public static void setEmailPermission(boolean allowed) {
    obsalioComponent.requestSender().sendRequest(new RequestEmailOptInSet(allowed), null);
  }

  /**
   * Fetches the first page of inbox pushes matching the filter.
   */
  public static void fetchInbox(ObsalioInboxFilter filter, Continuation<List<ObsalioPushObject>> continuation) {
    obsalioComponent.requestSender().sendRequest(new RequestFetchInbox(filter),
        (ResponseFetchInbox response) -> response.getPushes(), continuation);
  }

  /**
   * Fetches the first page of inbox categories with their counts and last message.
   */
  public static void fetchInboxCategories(ObsalioCategoryFilter filter, Continuation<List<ObsalioCategory>> continuation) {
    obsalioComponent.requestSender().sendRequest(new RequestFetchInboxCategories(filter),
        (ResponseFetchInboxCategories response) -> response.getCategories(), continuation);
  }

  /**
   * Fetches the user's category opt-ins.
   */
  public static void fetchCategoryPreferences(Continuation<List<NMCategoryPreference>> continuation) {
    obsalioComponent.requestSender().sendRequest(new RequestCategoryOptInList(),
        (ResponseCategoryOptInList response) -> response.getPreferences(), continuation);
  }

  // Start-time work (runs on every start).
  void onStart() {
    StateManager stateManager = obsalioComponent.stateManager();
    RequestSender requestSender = obsalioComponent.requestSender();
    stateManager.fetchAppConfig(requestSender);
    // Ids left by an older SDK are sent once for removal, then cleared.
    if (!LegacyManager.checkLegacyRemoved(context)) {
      RequestRemoveLegacyData legacyData = LegacyManager.shouldHandleLegacyData(context);
      if (legacyData != null) {
        requestSender.sendRequest(legacyData, response -> LegacyManager.clearLegacyData(context));
      }
    }
    started = true;
    if (nmProviderComponent != null) {
      startProvider();
    }
  }

  /**
   * Makes the component the active provider and reports how that ended; a Google provider is not
   * replaced by another. Its start-time work runs now when the SDK has started, else at the start.
   */
  public static void registerProviderComponent(NMProviderComponent component, NMProviderRegistrationCallback callback) {
    NMProviderComponent current = nmProviderComponent;
    if (current != null && "google".equals(current.getProvider()) && !"google".equals(component.getProvider())) {
      callback.onFailure("The " + current.getProvider() + " provider is registered already.");
      return;
    }
    Obsalio obsalio = obsalioComponent.obsalio();
    boolean configThere;
    // Either this or the app config's arrival, whichever comes second, starts the location work.
    synchronized (Obsalio.class) {
      nmProviderComponent = component;
      configThere = obsalio.appConfigReceived;
    }
    if (current == null) {
      callback.onSuccess();
    } else {
      callback.onSuccessBySwitch();
    }
    if (obsalio.started) {
      obsalio.startProvider();
      if (configThere) {
        obsalio.startLocation();
      }
    }
  }

  /**
   * A message delivered to the provider's messaging service: an Obsalio push is handled, others are ignored.
   */
  public static void onObsalioPushMessageReceived(Object message) {
    NMProviderComponent provider = nmProviderComponent;
    if (provider == null || !provider.isObsalioRemoteMsg(message)) {
      return;
    }
    provider.getBundleFromRemoteMsg(message, (from, data, error) -> {
      if (data == null) {
        logger().e(error);
        return;
      }
      obsalioComponent.pushManager().handlePushMessage(obsalioComponent.context(), data);
    });
  }

  /**
   * A new push token from the provider's messaging service: it goes to the server.
   */
  public static void onObsalioNewToken(String token) {
    obsalioComponent.pushManager().handlePushToken(obsalioComponent.context(),
        obsalioComponent.stateManager().getPushSenderId(), token);
  }

  /**
   * Asks the user for the notification permission; the outcome is reported to the server.
   */
  public static void requestNotificationPermission(Context context) {
    context.startActivity(new Intent(context, ObsalioActivityPushNotificationPermission.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Shows the store's in-app review over the activity (Google only; Huawei logs that it has none).
   */
  public static void requestInAppReview(Activity activity) {
    if (nmProviderComponent != null) {
      nmProviderComponent.requestInAppReview(activity, logger());
    }
  }

  /**
   * Sets how many of the nearest geofences are monitored (1..95).
   */
  public static void setActiveGeofenceLimit(int limit) {
    if (nmProviderComponent != null) {
      nmProviderComponent.setActiveGeofenceLimit(limit, logger(), new ProviderResultHandler(obsalioComponent.context()));
    }
  }

  // The app config has just arrived from the server: its geofences go to the provider.
  static void onAppConfigReceived() {
    Obsalio obsalio = obsalioComponent.obsalio();
    NMProviderComponent provider;
    synchronized (Obsalio.class) {
      obsalio.appConfigReceived = true;
      provider = nmProviderComponent;
    }
    if (provider != null) {
      obsalio.startLocation();
    }
  }

  // The provider's start-time work: push token, install referrer, ad id (location once the app config is there).
  private void startProvider() {
    StateManager stateManager = obsalioComponent.stateManager();
    ProviderResultHandler results = new ProviderResultHandler(context);
    nmProviderComponent.getDeviceToken(stateManager.getPushSenderId(), results);
    nmProviderComponent.trackInstallReferrer(context, stateManager.getInstallReferrer(),
        stateManager.getReferrerClickTime(), results);
    nmProviderComponent.getAdId(context, results);
  }

  private void startLocation() {
    if (nmProviderComponent != null && appConfigReceived) {
      nmProviderComponent.performLocationOperations(context, true,
          obsalioComponent.stateManager().getAppConfig().getGeofences(), logger(), new ProviderResultHandler(context));
    }
  }
}
