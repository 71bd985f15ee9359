package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Connects the client classes to the map host: loads the host's creator, initializes it, and hands
 * its factories to CameraUpdateFactory and BitmapDescriptorFactory. Runs once; later calls return
 * the same creator.
 */
public final class MapsInitializer {
    public static final String CREATOR_CLASS = "com.google.android.gms.maps.internal.CreatorImpl";
    public static final int VERSION = 1;

    public static MapCreator creator;

    /**
     * Throws IllegalStateException when no map host is installed.
     */
    public static synchronized MapCreator initialize(Context context) {
        Preconditions.checkNotNull(context, "Context is null");
        if (creator == null) {
            try {
                IBinder binder = (IBinder) context.getClassLoader().loadClass(CREATOR_CLASS).getDeclaredConstructor().newInstance();
                MapCreator found = MapCreator.MapCreatorStub.asInterface(binder);
                found.initialize(new RemoteObjectHandle.Wrapper(context.getApplicationContext()), VERSION);
                CameraUpdateFactory.delegate = found.getCameraUpdateFactory();
                BitmapDescriptorFactory.delegate = found.getMapsInitializer();
                creator = found;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No map host", e);
            } catch (RemoteException e) {
                throw new RemoteApiException(e);
            }
        }
        return creator;
    }
}
