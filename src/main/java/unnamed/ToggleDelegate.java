package unnamed;

import android.os.RemoteException;

/**
 * The map host's switches for its own controls: zoom buttons (enabled), compass (visible) and
 * my-location button (active).
 */
public interface ToggleDelegate {

    void setEnabled(boolean enabled) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setActive(boolean active) throws RemoteException;
}
