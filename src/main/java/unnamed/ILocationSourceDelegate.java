package unnamed;

import android.os.RemoteException;

/**
 * The location source as the host sees it: a() starts pushing locations to the host, f() stops.
 */
public interface ILocationSourceDelegate {

    void a(ILocationChangedDelegate listener) throws RemoteException;

    void f() throws RemoteException;

    abstract class a implements ILocationSourceDelegate {
    }
}
