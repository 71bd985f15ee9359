/*
 * A map marker that forwards each call to its host delegate and rethrows any RemoteException
 * unchecked as RemoteApiException. Equality and hash come from the host, so two wrappers of one
 * marker match as map keys, which MapHelper.findPoi relies on.
 */
package unnamed;

import android.os.RemoteException;

public final class Marker
{
    public final IMarkerDelegate marker;

    public Marker(final IMarkerDelegate marker) {
        Preconditions.checkNotNull(marker);
        this.marker = marker;
    }

    public void remove() {
        try {
            this.marker.remove();
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }

    public void setVisible(final boolean visible) {
        try {
            this.marker.setVisible(visible);
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Marker)) {
            return false;
        }
        try {
            // The delegates are compared on the host side, not the wrapper objects; a non-Marker
            // is unequal without any remote call.
            return this.marker.equalsRemote(((Marker)o).marker);
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }

    @Override
    public int hashCode() {
        try {
            // Taken from the host as well, so it agrees with equalsRemote for HashMap lookups.
            return this.marker.hashCodeRemote();
        }
        catch (RemoteException ex) {
            throw new RemoteApiException(ex);
        }
    }
}
