package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * A map made by MapCreator.newMapDelegate: MapView forwards its lifecycle here and shows its view.
 */
public interface MapDelegate extends IInterface {

    void onCreate(Bundle savedInstanceState) throws RemoteException;

    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    /** The handle of the View that shows the map. */
    RemoteObjectHandle getView() throws RemoteException;

    IGoogleMapDelegate getMap() throws RemoteException;

    abstract class Stub extends Binder implements MapDelegate {
        public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.MapDelegate";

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
        public static MapDelegate asInterface(IBinder binder) {
            return binder == null ? null : (MapDelegate) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
