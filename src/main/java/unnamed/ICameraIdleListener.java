package unnamed;

import android.os.RemoteException;

/**
 * Told by the host when the map has loaded and whenever the camera comes to rest.
 */
public interface ICameraIdleListener {

    void g() throws RemoteException;

    abstract class a implements ICameraIdleListener {
    }
}
