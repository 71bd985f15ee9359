package unnamed;

import android.os.RemoteException;

/**
 * The location source as the host sees it: activate starts pushing locations to the host, deactivate stops.
 */
public interface ILocationSourceDelegate {

    void activate(ILocationChangedDelegate listener) throws RemoteException;

    void deactivate() throws RemoteException;

    abstract class Stub implements ILocationSourceDelegate {
    }
}
