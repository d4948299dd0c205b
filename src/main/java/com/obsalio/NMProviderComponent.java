package com.obsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * A push/location services provider (FCM or HMS) registered through Obsalio.registerProviderComponent.
 * Java, so that Kotlin reads getMarketUrl() as the property marketUrl.
 */
public interface NMProviderComponent {
  String getProvider();

  void getAdId(Context context, AdIdResult result);

  void getBundleFromRemoteMsg(Object message, RemoteMessageResult result);

  void getDeviceToken(String senderId, TokenResult result);

  /** storedReferrer / storedClickTime: the referrer link and click time (seconds) stored from the last result. */
  void trackInstallReferrer(Context context, String storedReferrer, String storedClickTime, InstallReferrerResult result);

  String getMarketUrl();

  int getMainServiceVersionNr();

  void setActiveGeofenceLimit(int limit, ObsalioLogger logger, LocationOperationResult result);

  /** update: fetch a location and re-register the regions now; false only restores the monitoring state. */
  void performLocationOperations(Context context, boolean update, List<ObsalioGeofence> geofences, ObsalioLogger logger,
      LocationOperationResult result);

  boolean isObsalioRemoteMsg(Object message);

  void retrieveLastLocationAndSave(LocationOperationResult result);

  void handleGeofenceTransition(Intent intent, List<ObsalioGeofence> geofences, ObsalioLogger logger,
      LocationOperationResult result);

  void requestInAppReview(Activity activity, ObsalioLogger logger);
}
