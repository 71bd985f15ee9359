package unnamed;

import android.os.RemoteException;

/**
 * Told by the host of a tap on a marker; true means the tap was handled.
 */
public interface IMarkerClickDelegate {

    boolean onMarkerClick(IMarkerDelegate marker) throws RemoteException;

    abstract class Stub implements IMarkerClickDelegate {
    }
}
