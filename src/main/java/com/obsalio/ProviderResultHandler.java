/*
 * Receives the location, geofence, referrer, ad id and token results, and turns each into a
 * StateManager update, a server event or a log entry. Collaborators come from the component
 * captured at construction. ObsalioGeofenceReceiver builds a new instance per broadcast, passing
 * the application context that the token path uses.
 */
package com.obsalio;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

import java.util.Map;

/**
 * The core's side of the provider's results: they become state in StateManager and events to the server.
 */
class ProviderResultHandler implements LocationOperationResult, InstallReferrerResult, AdIdResult, TokenResult {

  private final Context context;
  private final ObsalioDaggerComponent component;

  ProviderResultHandler(Context context) {
    this.context = context;
    this.component = Obsalio.getObsalioComponent();
  }

  @Override
  public void onLocationShouldBeSet(Location location) {
    // Stored as "lat,lng" text in Double's default formatting, e.g. 41.0082,28.9784.
    component.stateManager().setLastGeoLocation(location.getLatitude() + "," + location.getLongitude());
  }

  @Override
  public void prepareLocationEvent(Location location) {
    if (location != null && component.stateManager().getAppConfig().isLocationHistoryEnabled()) {
      component.requestSender().sendEvent(new EventLocation(location));
    }
  }

  // The provider has set the fresh location already; lastLocation is the one kept.
  @Override
  public void handleLocationUpdates(LocationResult locationResult, Location lastLocation) {
    prepareLocationEvent(lastLocation);
  }

  @Override
  public void prepareGeofenceEvent(String geofenceId, GeofenceEventType type) {
    // Any type other than ENTER is reported as an exit.
    component.requestSender().sendEvent(type == GeofenceEventType.ENTER
        ? EventGeofence.instanceForEnter(geofenceId) : EventGeofence.instanceForExit(geofenceId));
  }

  @Override
  public void onFailure(String message, boolean send) {
    component.logger().e(message);
    if (send) {
      // The log category follows the active provider: "huawei" gives geofenceHMS, and any other
      // name gives geofenceGMS.
      component.requestSender().sendLog("huawei".equals(Obsalio.nmProviderComponent.getProvider())
          ? "geofenceHMS" : "geofenceGMS", message);
    }
  }

  // The link and click time are the provider's "stored" arguments next time.
  @Override
  public void onInstallReferrerReceived(Map<String, String> params, String error) {
    // A null map means no referrer was obtained. The error is only logged at info level and no
    // state changes, so earlier stored values stay.
    if (params == null) {
      component.logger().i(error);
      return;
    }
    component.stateManager().setInstallReferrer(params.get("referrerLink"), params.get("clickTime"));
    component.requestSender().sendEvent(new ObsalioInstallReferrerEvent(params));
  }

  @Override
  public void onAdIdReceived(String adId, String error) {
    // A missing ad id is only logged locally, unlike a missing token, which is also sent to the
    // server.
    if (adId == null) {
      component.logger().i(error);
      return;
    }
    component.stateManager().setAdId(adId);
    component.requestSender().sendEvent(new EventAdId(adId));
  }

  @Override
  public void onTokenReceived(String token, String error) {
    if (token == null) {
      component.logger().e(error);
      component.requestSender().sendLog("token", error);
      return;
    }
    component.pushManager().handlePushToken(context, component.stateManager().getPushSenderId(), token);
  }
}
