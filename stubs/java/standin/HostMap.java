// Stand-in for the Google Play services map renderer (not served): the host side of the app's map
// client (IGoogleMapDelegate and the delegates it hands out). It keeps markers, lines, overlays,
// padding, bounds and the camera in memory and answers from them, tells the app's listeners of
// clicks, long clicks, marker clicks and the camera coming to rest (the first time once the map is
// loaded), asks each tile overlay's TileProvider for the tiles in view, and draws it all plainly.
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ICameraIdleListener;
import unnamed.IGoogleMapDelegate;
import unnamed.IGroundOverlayDelegate;
import unnamed.ILocationChangedDelegate;
import unnamed.ILocationSourceDelegate;
import unnamed.IMapClickDelegate;
import unnamed.IMapLongClickDelegate;
import unnamed.IMarkerClickDelegate;
import unnamed.IMarkerDelegate;
import unnamed.IPolylineDelegate;
import unnamed.IProjectionDelegate;
import unnamed.ITileOverlayDelegate;
import unnamed.MapDelegate;
import unnamed.Projection;
import unnamed.RemoteObjectHandle;
import unnamed.TileProvider;
import unnamed.ToggleDelegate;

public class HostMap extends MapDelegate.Stub
        implements IGoogleMapDelegate, ToggleDelegate, IProjectionDelegate, ILocationChangedDelegate {

    /** What a camera update handle carries; a NaN zoom keeps the zoom. */
    public static final class CameraMove {
        public final LatLng target;
        public final float zoom;

        public CameraMove(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    public final MapCanvas view;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final List<HostMarker> markers = new ArrayList<>();
    public final List<HostLine> lines = new ArrayList<>();
    /** Tile and ground overlays. */
    public final List<Layer> layers = new ArrayList<>();

    public LatLng target = new LatLng(0, 0);
    public float zoom;
    public float minZoom;
    public float maxZoom = 21f;
    public LatLngBounds targetBounds;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public ICameraIdleListener idleListener;
    public IMapClickDelegate clickListener;
    public IMapLongClickDelegate longClickListener;
    public IMarkerClickDelegate markerClickListener;
    public ILocationSourceDelegate locationSource;
    public boolean myLocationEnabled;
    public boolean resumed;
    public boolean locationActive;
    public Location myLocation;
    public boolean idlePending;

    public HostMap(Context context) {
        view = new MapCanvas(context);
    }

    // MapDelegate: the MapView's side

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() throws RemoteException {
        resumed = true;
        updateLocationSource();
    }

    @Override
    public void onPause() throws RemoteException {
        resumed = false;
        updateLocationSource();
    }

    @Override
    public void onDestroy() throws RemoteException {
        onPause();
        clear();
    }

    @Override
    public void onLowMemory() {
        for (Layer layer : layers) {
            if (layer instanceof HostTiles) {
                ((HostTiles) layer).tiles.clear();
            }
        }
    }

    @Override
    public RemoteObjectHandle getView() {
        return new RemoteObjectHandle.Wrapper(view);
    }

    @Override
    public IGoogleMapDelegate getMap() {
        return this;
    }

    // IGoogleMapDelegate: the app's side

    @Override
    public IMarkerDelegate addMarker(MarkerOptions options) {
        HostMarker marker = new HostMarker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    @Override
    public IPolylineDelegate addPolyline(PolylineOptions options) {
        HostLine line = new HostLine(options);
        lines.add(line);
        view.invalidate();
        return line;
    }

    @Override
    public ITileOverlayDelegate addTileOverlay(TileOverlayOptions options) {
        return addLayer(new HostTiles(options));
    }

    @Override
    public IGroundOverlayDelegate addGroundOverlay(GroundOverlayOptions options) {
        return addLayer(new HostGround(options));
    }

    public <T extends Layer> T addLayer(T layer) {
        layers.add(layer);
        Collections.sort(layers, new Comparator<Layer>() {
            @Override
            public int compare(Layer a, Layer b) {
                return Float.compare(a.zIndex, b.zIndex);
            }
        });
        view.invalidate();
        return layer;
    }

    @Override
    public void clear() {
        markers.clear();
        lines.clear();
        layers.clear();
        view.invalidate();
    }

    @Override
    public void setMaxZoomPreference(float maxZoom) {
        this.maxZoom = maxZoom;
        setCamera(target, zoom);
    }

    @Override
    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
        setCamera(target, zoom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        view.invalidate();
    }

    @Override
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        // Bounds crossing the 180th meridian, which LatLngBounds allows, are clamped here as a
        // plain longitude range, unlike Google Maps.
        targetBounds = bounds;
        setCamera(target, zoom);
    }

    @Override
    public void moveCamera(RemoteObjectHandle cameraUpdate) {
        CameraMove move = (CameraMove) RemoteObjectHandle.Wrapper.unwrap(cameraUpdate);
        setCamera(move.target, Float.isNaN(move.zoom) ? zoom : move.zoom);
    }

    /** Animating is moving at once here. */
    @Override
    public void animateCamera(RemoteObjectHandle cameraUpdate) {
        moveCamera(cameraUpdate);
    }

    /**
     * Keeps the zoom between the lowest and the highest zoom and the target within the bounds. A
     * change tells the idle listener, once the calls in progress are done.
     */
    public void setCamera(LatLng newTarget, float newZoom) {
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        if (targetBounds != null) {
            newTarget = new LatLng(
                    Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, newTarget.latitude)),
                    Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, newTarget.longitude)));
        }
        if (!newTarget.equals(target) || newZoom != zoom) {
            target = newTarget;
            zoom = newZoom;
            view.invalidate();
            postIdle();
        }
    }

    public void postIdle() {
        if (!idlePending) {
            idlePending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    idlePending = false;
                    if (idleListener != null) {
                        try {
                            idleListener.onCameraIdle();
                        } catch (RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setOnCameraIdleListener(ICameraIdleListener listener) {
        idleListener = listener;
    }

    @Override
    public void setOnMapClickListener(IMapClickDelegate listener) {
        clickListener = listener;
    }

    @Override
    public void setOnMapLongClickListener(IMapLongClickDelegate listener) {
        longClickListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(IMarkerClickDelegate listener) {
        markerClickListener = listener;
    }

    @Override
    public void setLocationSource(ILocationSourceDelegate source) throws RemoteException {
        if (locationActive) {
            locationSource.deactivate();
            locationActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    /** This host has no indoor maps. */
    @Override
    public boolean setIndoorEnabled(boolean indoorEnabled) {
        return false;
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) throws RemoteException {
        this.myLocationEnabled = myLocationEnabled;
        updateLocationSource();
        view.invalidate();
    }

    /** The location source runs while the map is resumed and shows the device location. */
    public void updateLocationSource() throws RemoteException {
        boolean active = locationSource != null && myLocationEnabled && resumed;
        if (active != locationActive) {
            locationActive = active;
            if (active) {
                locationSource.activate(this);
            } else {
                locationSource.deactivate();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        view.invalidate();
    }

    @Override
    public ToggleDelegate getUiSettings() {
        return this;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return this;
    }

    @Override
    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    // ToggleDelegate: the switches of the host's own controls; this host draws none of them.

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setActive(boolean active) {
    }

    // Projection: world pixels at the camera's zoom, the target at the centre of the padded view

    public double scale() {
        return Math.pow(2, zoom);
    }

    public PointF toScreen(LatLng point) {
        double s = scale();
        float cx = paddingLeft + (view.getWidth() - paddingLeft - paddingRight) / 2f;
        float cy = paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f;
        return new PointF(
                (float) (cx + (Projection.longitudeToPixelX(point.longitude, 0) - Projection.longitudeToPixelX(target.longitude, 0)) * s),
                (float) (cy + (Projection.latitudeToPixelY(point.latitude, 0) - Projection.latitudeToPixelY(target.latitude, 0)) * s));
    }

    public LatLng fromScreen(float x, float y) {
        PointF origin = toScreen(new LatLng(0, 0));
        double size = Projection.TILE_SIZE * scale();
        double worldX = (x - origin.x) / size + 0.5;
        double worldY = (y - origin.y) / size + 0.5;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY)))), worldX * 360 - 180);
    }

    // What the host keeps

    public class HostMarker implements IMarkerDelegate {
        public LatLng position;
        public String title;
        public boolean visible = true;

        public HostMarker(MarkerOptions options) {
            position = options.position;
            title = options.title;
        }

        @Override
        public void remove() {
            markers.remove(this);
            view.invalidate();
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
            view.invalidate();
        }

        @Override
        public boolean equalsRemote(IMarkerDelegate other) {
            return this == other;
        }

        @Override
        public int hashCodeRemote() {
            return System.identityHashCode(this);
        }
    }

    public class HostLine implements IPolylineDelegate {
        public final PolylineOptions options;

        public HostLine(PolylineOptions options) {
            this.options = options;
        }

        @Override
        public void remove() {
            lines.remove(this);
            view.invalidate();
        }
    }

    public abstract static class Layer {
        public float zIndex;

        public abstract void draw(Canvas canvas);
    }

    public class HostTiles extends Layer implements ITileOverlayDelegate {
        public final TileProvider provider;
        /** Decoded tiles by "zoom/x/y"; null where the provider has no tile. */
        public final Map<String, Bitmap> tiles = new HashMap<>();

        public HostTiles(TileOverlayOptions options) {
            provider = options.tileProvider;
            zIndex = options.zIndex;
        }

        /** Draws the tiles of the whole zoom level below the camera's zoom that are in view. */
        @Override
        public void draw(Canvas canvas) {
            int z = (int) Math.floor(zoom);
            double tileSize = Projection.TILE_SIZE * Math.pow(2, zoom - z);
            PointF origin = toScreen(new LatLng(85.05112878, -180));
            int count = 1 << z;
            int minX = Math.max(0, (int) Math.floor(-origin.x / tileSize));
            int minY = Math.max(0, (int) Math.floor(-origin.y / tileSize));
            int maxX = Math.min(count - 1, (int) Math.floor((view.getWidth() - origin.x) / tileSize));
            int maxY = Math.min(count - 1, (int) Math.floor((view.getHeight() - origin.y) / tileSize));
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    String key = z + "/" + x + "/" + y;
                    if (!tiles.containsKey(key)) {
                        // The provider is asked synchronously while drawing, on the main thread,
                        // whereas Google Maps fetches tiles on background threads.
                        byte[] png = provider.getTile(x, y, z);
                        tiles.put(key, png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
                    }
                    Bitmap tile = tiles.get(key);
                    if (tile != null) {
                        float left = (float) (origin.x + x * tileSize);
                        float top = (float) (origin.y + y * tileSize);
                        canvas.drawBitmap(tile, null,
                                new RectF(left, top, (float) (left + tileSize), (float) (top + tileSize)), null);
                    }
                }
            }
        }
    }

    public class HostGround extends Layer implements IGroundOverlayDelegate {
        public final GroundOverlayOptions options;

        public HostGround(GroundOverlayOptions options) {
            this.options = options;
            zIndex = options.zIndex;
        }

        /** The image, centred on its position and as many metres wide as its width. */
        @Override
        public void draw(Canvas canvas) {
            Bitmap image = (Bitmap) RemoteObjectHandle.Wrapper.unwrap(options.image.handle);
            // Only the position-and-width form is used: bearing, transparency, anchor and an
            // explicit height are not applied, all of which Google Maps honours; the height always
            // follows the image's aspect ratio.
            double metresPerPixel = 156543.034 * Math.cos(Math.toRadians(options.position.latitude)) / scale();
            float width = (float) (options.width / metresPerPixel);
            float height = width * image.getHeight() / image.getWidth();
            PointF centre = toScreen(options.position);
            canvas.drawBitmap(image, null, new RectF(centre.x - width / 2, centre.y - height / 2,
                    centre.x + width / 2, centre.y + height / 2), null);
        }

        @Override
        public boolean equalsRemote(IGroundOverlayDelegate other) {
            return this == other;
        }

        @Override
        public int hashCodeRemote() {
            return System.identityHashCode(this);
        }
    }

    /** The view that shows the map and takes the taps on it. */
    public class MapCanvas extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final float markerRadius;
        public long downTime;
        public boolean loaded;

        public MapCanvas(Context context) {
            super(context);
            markerRadius = 8 * context.getResources().getDisplayMetrics().density;
            paint.setTextSize(2 * markerRadius);
        }

        /** The first layout loads the map, which tells the idle listener. */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (!loaded && right > left) {
                loaded = true;
                postIdle();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // No base map is drawn here, unlike Google Maps; the plain fill is all that lies under
            // the app's overlays.
            canvas.drawColor(Color.rgb(0xee, 0xee, 0xe6));
            for (Layer layer : new ArrayList<>(layers)) {
                layer.draw(canvas);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (HostLine line : lines) {
                Path path = new Path();
                // Points are joined by straight screen segments; the geodesic flag, pattern and
                // joint settings that Google Maps honours are not used here.
                for (LatLng point : line.options.points) {
                    PointF p = toScreen(point);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setColor(line.options.color);
                paint.setStrokeWidth(line.options.width);
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (HostMarker marker : markers) {
                if (marker.visible) {
                    PointF p = toScreen(marker.position);
                    paint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
                    // Each marker is a circle with its title beside it, whatever icon is set,
                    // whereas Google Maps draws the icon or default pin and shows the title only
                    // in an info window.
                    canvas.drawCircle(p.x, p.y, markerRadius, paint);
                    if (marker.title != null) {
                        paint.setColor(Color.BLACK);
                        canvas.drawText(marker.title, p.x + 1.5f * markerRadius, p.y + markerRadius / 2, paint);
                    }
                }
            }
            if (myLocationEnabled && myLocation != null) {
                PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                paint.setColor(Color.rgb(0x19, 0x76, 0xd2));
                canvas.drawCircle(p.x, p.y, markerRadius * 0.75f, paint);
            }
        }

        /**
         * A tap on a visible marker goes to the marker click listener, any other tap to the click
         * listener, and a press held for the long-press time to the long click listener.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Drags never move the camera here, unlike Google Maps' pan and zoom gestures.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = event.getEventTime();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    LatLng latLng = fromScreen(event.getX(), event.getY());
                    // The long click is reported only when the finger lifts, whereas Google Maps
                    // reports it while the press is still held.
                    if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                        if (longClickListener != null) {
                            longClickListener.onMapLongClick(latLng);
                        }
                    } else {
                        HostMarker hit = markerAt(event.getX(), event.getY());
                        if (hit != null) {
                            if (markerClickListener != null) {
                                // No info window opens and the camera stays put, whereas Google
                                // Maps does both by default when the listener does not consume the
                                // click.
                                markerClickListener.onMarkerClick(hit);
                            }
                        } else if (clickListener != null) {
                            clickListener.onMapClick(latLng);
                        }
                    }
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
            return true;
        }

        public HostMarker markerAt(float x, float y) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                HostMarker marker = markers.get(i);
                PointF p = toScreen(marker.position);
                if (marker.visible && Math.hypot(p.x - x, p.y - y) <= 2 * markerRadius) {
                    return marker;
                }
            }
            return null;
        }
    }
}
