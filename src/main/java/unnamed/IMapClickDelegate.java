package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told by the host of a tap on the map, away from any marker.
 */
public interface IMapClickDelegate {

    void onMapClick(LatLng latLng) throws RemoteException;

    abstract class Stub implements IMapClickDelegate {
    }
}
