/*
 * One-shot location callback: it unregisters itself on the first result and passes that location,
 * with the given result object, to GeofenceManager.updateLocation.
 */
package app.engagement

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.obsalio.LocationOperationResult

internal class LastLocationCallback(
  private val manager: GeofenceManager,
  private val locationOperationResult: LocationOperationResult
) : LocationCallback() {

  override fun onLocationResult(locationResult: LocationResult) {

    manager.fusedClient?.removeLocationUpdates(this)

    manager.updateLocation(locationResult.lastLocation, locationOperationResult)
  }
}
