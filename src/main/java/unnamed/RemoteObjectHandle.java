package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * An object handed between the client and the map host (a context, a view, a camera update, a
 * bitmap) without either side knowing its type; the receiving side unwraps it.
 */
public interface RemoteObjectHandle extends IInterface {

    final class Wrapper extends Binder implements RemoteObjectHandle {
        public final Object object;

        public Wrapper(Object object) {
            this.object = object;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Gives null for a null handle. Only handles made in this process can be unwrapped.
         */
        public static Object unwrap(RemoteObjectHandle handle) {
            return handle == null ? null : ((Wrapper) handle.asBinder()).object;
        }
    }
}
