package unnamed;

import android.os.RemoteException;

/**
 * A marker kept by the map host.
 */
public interface IMarkerDelegate {

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    boolean equalsRemote(IMarkerDelegate other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;
}
