package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * The host's maker of camera updates, handed out by MapCreator.getCameraUpdateFactory.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {

    RemoteObjectHandle newLatLng(LatLng latLng) throws RemoteException;

    RemoteObjectHandle newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    abstract class Stub extends Binder implements CameraUpdateFactoryDelegate {
        public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.CameraUpdateFactoryDelegate";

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
        public static CameraUpdateFactoryDelegate asInterface(IBinder binder) {
            return binder == null ? null : (CameraUpdateFactoryDelegate) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
