package unnamed;

import android.location.Location;

/**
 * Provides the current location to a registered listener.
 */
public interface LocationUpdateSource
{

  /**
   * Registers the listener to be notified of location changes.
   *
   * @param listener the listener to be notified
   */
  void requestLocationUpdates(Listener listener);

  /**
   * Stops delivering location updates.
   */
  void removeLocationUpdates();

  /**
   * Receives location changes.
   */
  interface Listener
  {

    /**
     * Indicates that the location has changed.
     *
     * @param location the new location
     */
    void onLocationChanged(Location location);
  }
}
