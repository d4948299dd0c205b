/*
 * One-shot location callback that refreshes geofences. On the first result it stops further
 * updates, stores the location in the GeofenceManager and reports a location event. Only then does
 * it ask the manager to add the configured geofences, so they are added after the fresh location
 * is stored.
 */
package app.engagement

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.obsalio.LocationOperationResult
import com.obsalio.ObsalioGeofence
import com.obsalio.ObsalioLogger

internal class GeofenceRefreshCallback(
  private val manager: GeofenceManager,
  private val locationOperationResult: LocationOperationResult,
  private val geofenceList: List<ObsalioGeofence>,
  private val logger: ObsalioLogger
) : LocationCallback() {

  override fun onLocationResult(locationResult: LocationResult) {

    manager.fusedClient?.removeLocationUpdates(this)

    manager.updateLocation(locationResult.lastLocation, locationOperationResult)
    locationOperationResult.prepareLocationEvent(locationResult.lastLocation)
    manager.addGeofencesIfEnabled(geofenceList, logger, locationOperationResult)
  }
}
