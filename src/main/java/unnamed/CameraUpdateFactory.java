package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera updates through the host's factory, which MapsInitializer sets.
 */
public final class CameraUpdateFactory {
    public static CameraUpdateFactoryDelegate delegate;

    public static CameraUpdateFactoryDelegate getDelegate() {
        return Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
    }

    /**
     * Moves the camera target and keeps the zoom.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        try {
            return new CameraUpdate(getDelegate().newLatLng(latLng));
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    /**
     * Moves the camera target and sets the zoom.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        try {
            return new CameraUpdate(getDelegate().newLatLngZoom(latLng, zoom));
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }
}
