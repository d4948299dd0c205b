package com.obsalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the providers' geofence PendingIntent: hands the transition to the provider with the
 * app config's geofences.
 */
public class ObsalioGeofenceReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    NMProviderComponent provider = Obsalio.nmProviderComponent;
    if (provider != null) {
      ObsalioDaggerComponent component = Obsalio.getObsalioComponent();
      provider.handleGeofenceTransition(intent, component.stateManager().getAppConfig().getGeofences(),
          component.logger(), new ProviderResultHandler(context.getApplicationContext()));
    }
  }
}
