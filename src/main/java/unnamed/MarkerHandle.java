package unnamed;

import android.os.RemoteException;

public final class MarkerHandle
{
    public final IMarker marker;

    public MarkerHandle(final IMarker marker) {
        Preconditions.checkNotNull(marker);
        this.marker = marker;
    }

    /**
     * Any remote failure is rethrown unchecked as RemoteApiException, here and in equals and
     * hashCode.
     */
    public void remove() {
        try {
            this.marker.remove();
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }

    /**
     * Equality and hash both come from the remote marker, so the two stay consistent.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof MarkerHandle)) {
            return false;
        }
        try {
            return this.marker.equalsRemote(((MarkerHandle)o).marker);
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }

    @Override
    public int hashCode() {
        try {
            return this.marker.hashCodeRemote();
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }
}
