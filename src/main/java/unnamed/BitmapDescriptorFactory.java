package unnamed;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Makes images for markers and overlays through the host, which MapsInitializer connects.
 */
public final class BitmapDescriptorFactory {
    public static MapsInitializerDelegate delegate;

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        try {
            return new BitmapDescriptor(Preconditions.checkNotNull(delegate, "BitmapDescriptorFactory is not initialized").fromBitmap(bitmap));
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }
}
