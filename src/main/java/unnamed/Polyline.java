package unnamed;

import android.os.RemoteException;

/**
 * A line on the map. A remote failure surfaces as RemoteApiException.
 */
public final class Polyline {
    public final IPolylineDelegate delegate;

    public Polyline(IPolylineDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    public void remove() {
        try {
            delegate.remove();
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }
}
