package unnamed;

import android.os.RemoteException;

/**
 * Wraps a remote handle; equality and hash code are delegated to the remote side,
 * and {@link RemoteException} is rethrown as an unchecked exception.
 */
public final class GroundOverlay {
    public final IGroundOverlayDelegate handle;

    public GroundOverlay(IGroundOverlayDelegate handle)
    {
        // A null handle is rejected here, so equals and hashCode never dereference null.
        Preconditions.checkNotNull(handle);
        this.handle = handle;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof GroundOverlay)) {
            return false;
        }

        final GroundOverlay other = (GroundOverlay) o;

        try {
            // Equality is decided by the remote side and can throw RemoteApiException instead of
            // returning false.
            return this.handle.equalsRemote(other.handle);
        } catch (final RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    @Override
    public int hashCode() {
        try {
            // Every call goes to the remote side; the hash is not cached.
            return handle.hashCodeRemote();
        } catch (final RemoteException e) {
            throw new RemoteApiException(e);
        }
    }
}
