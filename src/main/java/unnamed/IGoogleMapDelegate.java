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

    IMarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

    IPolylineDelegate addPolyline(PolylineOptions options) throws RemoteException;

    ITileOverlayDelegate addTileOverlay(TileOverlayOptions options) throws RemoteException;

    IGroundOverlayDelegate addGroundOverlay(GroundOverlayOptions options) throws RemoteException;

    /** Removes every marker, line and overlay. */
    void clear() throws RemoteException;

    /** Sets the highest zoom the camera may take. */
    void setMaxZoomPreference(float maxZoom) throws RemoteException;

    /** Sets the lowest zoom the camera may take. */
    void setMinZoomPreference(float minZoom) throws RemoteException;

    /** Sets the padding, in pixels, that the camera keeps the target away from. */
    void setPadding(int left, int top, int right, int bottom) throws RemoteException;

    /** Keeps the camera target within the bounds; null lifts the limit. */
    void setLatLngBoundsForCameraTarget(LatLngBounds bounds) throws RemoteException;

    /** Moves the camera at once by a CameraUpdate's handle. */
    void moveCamera(RemoteObjectHandle cameraUpdate) throws RemoteException;

    /** Moves the camera by a CameraUpdate's handle, as an animation. */
    void animateCamera(RemoteObjectHandle cameraUpdate) throws RemoteException;

    void setOnCameraIdleListener(ICameraIdleListener listener) throws RemoteException;

    void setOnMapClickListener(IMapClickDelegate listener) throws RemoteException;

    void setOnMapLongClickListener(IMapLongClickDelegate listener) throws RemoteException;

    void setOnMarkerClickListener(IMarkerClickDelegate listener) throws RemoteException;

    void setLocationSource(ILocationSourceDelegate source) throws RemoteException;

    /** Sets indoor maps on or off and tells whether they are available. */
    boolean setIndoorEnabled(boolean indoorEnabled) throws RemoteException;

    /** Shows or hides the device location from the location source. */
    void setMyLocationEnabled(boolean myLocationEnabled) throws RemoteException;

    ToggleDelegate getUiSettings() throws RemoteException;

    IProjectionDelegate getProjection() throws RemoteException;

    CameraPosition getCameraPosition() throws RemoteException;
}
