package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told by the host of a long press on the map.
 */
public interface IMapLongClickDelegate {

    void onMapLongClick(LatLng latLng) throws RemoteException;

    abstract class Stub implements IMapLongClickDelegate {
    }
}
