package unnamed;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.SmartCity2MapUtils;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;
import hu.elsato.mobile.smartcity.maputils.MapBounds;
import hu.elsato.mobile.smartcity.maputils.MapUtils;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the planner's start and destination, each with its field and map marker, and draws the
 * planned route on the map. While a route is drawn the points are locked (isRouteBusy).
 */
public class RouteController {

    public interface ZoomListener {
        void onZoomChanged(float zoomFrom, float zoomTo);
        void onPlannerItemClick(int position, PlannerResultBase result);
    }

    /**
     * A chosen point: its position and its marker.
     */
    public static class Endpoint {
        public final LatLng latLng;
        public final Marker marker;

        public Endpoint(LatLng latLng, Marker marker) {
            this.latLng = latLng;
            this.marker = marker;
        }

        public LatLng getLatLng() {
            return latLng;
        }
    }

    public Activity activity;
    public GoogleMapWrapper map;
    public TextView fromEditText;
    public TextView toEditText;
    public Endpoint fromEndpoint;
    public Endpoint toEndpoint;
    public Marker previewMarker;
    public ZoomListener zoomListener;

    public List<PlannerResultBase> lastResults;
    public List<Polyline> routeLines = new ArrayList<>();
    public List<Marker> routeMarkers = new ArrayList<>();

    public RouteController(Activity activity, GoogleMapWrapper map) {
        this.activity = activity;
        this.map = map;
    }

    public void setFromEditText(TextView fromEditText) {
        this.fromEditText = fromEditText;
    }

    public void setToEditText(TextView toEditText) {
        this.toEditText = toEditText;
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public Endpoint getFromEndpoint() {
        return fromEndpoint;
    }

    public Endpoint getToEndpoint() {
        return toEndpoint;
    }

    public List<PlannerResultBase> getLastResults() {
        return lastResults;
    }

    public boolean isRouteBusy() {
        return lastResults != null;
    }

    /**
     * Sets the point of the given field. A point outside the supported area is refused with a
     * toast and changes nothing.
     */
    public void setPoint(TextView view, LatLng latLng, GeocodeAddress address) {
        setEndpoint(view, latLng, address != null ? address.toString() : null);
    }

    /**
     * Sets a point on the field given, or, with none, on the focused start field or else the
     * destination, and returns that field.
     */
    public TextView createPoint(TextView view, LatLng latLng, GeocodeAddress address) {
        TextView target = view != null ? view : fromEditText.isFocused() ? fromEditText : toEditText;
        setPoint(target, latLng, address);
        return target;
    }

    public void setDestination(String name, LatLng latLng) {
        setEndpoint(toEditText, latLng, name);
    }

    /**
     * Shows a marker on a place the user is choosing; reset removes it.
     */
    public void previewPoint(LatLng latLng, GeocodeAddress address) {
        reset();
        previewMarker = map.addMarker(new MarkerOptions().position(latLng).title(address.toString()));
        MapAnimator.animateTo(map, latLng, 0, 0);
    }

    public void reset() {
        if (previewMarker != null) {
            previewMarker.remove();
            previewMarker = null;
        }
    }

    public void clearFrom() {
        fromEndpoint = remove(fromEndpoint);
    }

    public void clearTo() {
        toEndpoint = remove(toEndpoint);
    }

    public final void setEndpoint(TextView view, LatLng latLng, String name) {
        if (!SmartCity2MapUtils.inSupportedBound(latLng)) {
            Toast.makeText(activity, R.string.outside_bound, Toast.LENGTH_SHORT).show();
            return;
        }
        if (name == null) {
            name = MapUtils.formatLatLng(latLng);
        }
        reset();
        // The text goes in first: the fields' watchers drop the point of a field that is emptied.
        view.setText(name);
        Endpoint endpoint = new Endpoint(latLng, map.addMarker(new MarkerOptions().position(latLng).title(name)));
        if (view == fromEditText) {
            remove(fromEndpoint);
            fromEndpoint = endpoint;
        } else {
            remove(toEndpoint);
            toEndpoint = endpoint;
        }
    }

    public static Endpoint remove(Endpoint endpoint) {
        if (endpoint != null && endpoint.marker != null) {
            endpoint.marker.remove();
        }
        return null;
    }

    public void clearRoute() {
        for (Polyline line : routeLines) {
            line.remove();
        }
        for (Marker marker : routeMarkers) {
            marker.remove();
        }
        routeLines.clear();
        routeMarkers.clear();
        lastResults = null;
    }

    /**
     * Draws each leg (a transit leg in its line's colour, with a marker at its first stop) and
     * moves the camera so the route fits a width x height area with the padding around it.
     */
    public void showRoutes(int width, int height, int padding, List<PlannerResultBase> results) {
        lastResults = results;
        MapBounds.Builder bounds = new MapBounds.Builder(width - 2 * padding, height - 2 * padding);
        for (PlannerResultBase leg : results) {
            List<LatLng> points = new ArrayList<>(leg.getPolyline());
            if (points.isEmpty()) {
                points.add(leg.getStartLocation());
                points.add(leg.getEndLocation());
            }
            int color = 0xFF757575;
            if (leg instanceof PlannerResultTransit) {
                PlannerResultTransit transit = (PlannerResultTransit) leg;
                color = transit.getLine().getColor() | 0xFF000000;
                routeMarkers.add(map.addMarker(new MarkerOptions().position(leg.getStartLocation()).title(transit.getLine().getShortName())));
            }
            routeLines.add(map.addPolyline(new PolylineOptions().addAll(points).color(color).width(8f)));
            bounds.include(points);
        }
        if (results.isEmpty()) {
            return;
        }
        // An area without room gives no zoom above 0, and the camera then keeps its zoom.
        MapBounds fit = bounds.build();
        MapAnimator.animateTo(map, fit.getCenter(), 0, (int) fit.getZoom());
    }

    public void hideMarkers() {
        setMarkersVisible(false);
    }

    public void showMarkers() {
        setMarkersVisible(true);
    }

    public final void setMarkersVisible(boolean visible) {
        for (Marker marker : routeMarkers) {
            marker.setVisible(visible);
        }
    }
}
