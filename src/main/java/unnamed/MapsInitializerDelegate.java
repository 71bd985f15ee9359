package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.graphics.Bitmap;
import android.os.RemoteException;

/**
 * The host's maker of images for markers and overlays, handed out by MapCreator.getMapsInitializer.
 */
public interface MapsInitializerDelegate extends IInterface {

    RemoteObjectHandle fromBitmap(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements MapsInitializerDelegate {
        public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.MapsInitializerDelegate";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Gives the delegate behind a binder of this process, or null; the host runs in this
         * process, so no proxy is made.
         */
        public static MapsInitializerDelegate asInterface(IBinder binder) {
            return binder == null ? null : (MapsInitializerDelegate) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
