package unnamed;

import android.location.Location;
import android.os.RemoteException;

/**
 * The host's receiver of the device location.
 */
public interface ILocationChangedDelegate {

    void onLocationChanged(Location location) throws RemoteException;
}
