package unnamed;

import android.os.RemoteException;

/**
 * A line kept by the map host.
 */
public interface IPolylineDelegate {

    void remove() throws RemoteException;
}
