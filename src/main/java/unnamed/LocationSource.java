package unnamed;

import android.location.Location;

/**
 * Provides the current location to a registered listener.
 */
public interface LocationSource
{

  /**
   * Registers the listener to be notified of location changes.
   *
   * @param listener the listener to be notified
   */
  void requestLocationUpdates(OnLocationChangedListener listener);

  /**
   * Stops delivering location updates.
   */
  void removeLocationUpdates();

  /**
   * Receives location changes.
   */
  interface OnLocationChangedListener
  {

    /**
     * Indicates that the location has changed.
     *
     * @param location the new location
     */
    void onLocationChanged(Location location);
  }
}
