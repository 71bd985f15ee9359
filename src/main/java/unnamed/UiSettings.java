package unnamed;

import android.os.RemoteException;

/**
 * Wraps a remote toggle delegate and rethrows {@link RemoteException} as an unchecked exception.
 */
public final class UiSettings {
    public final ToggleDelegate remote;

    public UiSettings(final ToggleDelegate remote) {
        this.remote = remote;
    }

    /**
     * Each setter forwards one call; a RemoteException surfaces as an unchecked
     * RemoteApiException, so callers need no checked handling.
     */
    public void setEnabled(final boolean enabled) {
        try {
            remote.setEnabled(enabled);
        } catch (final RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    public void setVisible(final boolean visible) {
        try {
            remote.setVisible(visible);
        } catch (final RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    public void setActive(final boolean active) {
        try {
            remote.setActive(active);
        } catch (final RemoteException e) {
            throw new RemoteApiException(e);
        }
    }
}
