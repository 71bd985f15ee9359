package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * The map as the host keeps it. GoogleMapWrapper forwards every call here.
 */
public interface IGoogleMapDelegate {

    IMarkerDelegate a(MarkerOptions options) throws RemoteException;

    IPolylineDelegate a(PolylineOptions options) throws RemoteException;

    ITileOverlayDelegate a(TileOverlayOptions options) throws RemoteException;

    IGroundOverlayDelegate a(GroundOverlayOptions options) throws RemoteException;

    /** Removes every marker, line and overlay. */
    void clear() throws RemoteException;

    /** Sets the highest zoom the camera may take. */
    void a(float maxZoom) throws RemoteException;

    /** Sets the lowest zoom the camera may take. */
    void b(float minZoom) throws RemoteException;

    /** Sets the padding, in pixels, that the camera keeps the target away from. */
    void a(int left, int top, int right, int bottom) throws RemoteException;

    /** Keeps the camera target within the bounds; null lifts the limit. */
    void a(LatLngBounds bounds) throws RemoteException;

    /** Moves the camera at once by a CameraUpdate's handle. */
    void a(RemoteObjectHandle cameraUpdate) throws RemoteException;

    /** Moves the camera by a CameraUpdate's handle, as an animation. */
    void e(RemoteObjectHandle cameraUpdate) throws RemoteException;

    void a(ICameraIdleListener listener) throws RemoteException;

    void a(IMapClickDelegate listener) throws RemoteException;

    void a(IMapLongClickDelegate listener) throws RemoteException;

    void a(IMarkerClickDelegate listener) throws RemoteException;

    void a(ILocationSourceDelegate source) throws RemoteException;

    /** Sets indoor maps on or off and tells whether they are available. */
    boolean a(boolean indoorEnabled) throws RemoteException;

    /** Shows or hides the device location from the location source. */
    void f(boolean myLocationEnabled) throws RemoteException;

    ToggleDelegate j() throws RemoteException;

    IProjectionDelegate k() throws RemoteException;

    CameraPosition l() throws RemoteException;
}
