package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A map view made by MapCreator.newMapViewDelegate, for hosts that offer one.
 */
public interface MapViewDelegate extends IInterface {

    abstract class Stub extends Binder implements MapViewDelegate {
        public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.MapViewDelegate";

        /**
         * Gives the delegate behind a binder of this process, or null; the host runs in this
         * process, so no proxy is made.
         */
        public static MapViewDelegate asInterface(IBinder binder) {
            return binder == null ? null : (MapViewDelegate) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
