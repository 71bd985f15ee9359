package unnamed;

import android.os.RemoteException;

/**
 * Told by the host when the map has loaded and whenever the camera comes to rest.
 */
public interface ICameraIdleListener {

    void onCameraIdle() throws RemoteException;

    abstract class Stub implements ICameraIdleListener {
    }
}
