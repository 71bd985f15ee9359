package unnamed;

import android.os.RemoteException;

/**
 * An image laid on the ground, kept by the map host.
 */
public interface IGroundOverlayDelegate {

    boolean equalsRemote(IGroundOverlayDelegate other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;
}
