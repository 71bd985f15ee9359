package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A street view panorama made by MapCreator.newStreetViewDelegate, for hosts that offer one.
 */
public interface StreetViewDelegate extends IInterface {

    abstract class Stub extends Binder implements StreetViewDelegate {
        public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.StreetViewDelegate";

        /**
         * Gives the delegate behind a binder of this process, or null; the host runs in this
         * process, so no proxy is made.
         */
        public static StreetViewDelegate asInterface(IBinder binder) {
            return binder == null ? null : (StreetViewDelegate) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
