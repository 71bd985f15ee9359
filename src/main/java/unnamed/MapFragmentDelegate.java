package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A map fragment made by MapCreator.newMapFragmentDelegate, for hosts that offer one.
 */
public interface MapFragmentDelegate extends IInterface {

    abstract class Stub extends Binder implements MapFragmentDelegate {
        public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.MapFragmentDelegate";

        /**
         * Gives the delegate behind a binder of this process, or null; the host runs in this
         * process, so no proxy is made.
         */
        public static MapFragmentDelegate asInterface(IBinder binder) {
            return binder == null ? null : (MapFragmentDelegate) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
