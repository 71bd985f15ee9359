package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import hu.elsato.mobile.smartcity.api.models.timetable.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one route direction: its shape as a line and a marker for each station. Either all
 * station markers show, or only the one of a chosen station (the start, until showAllStations).
 */
public final class RouteMapHelper {
    public static final int ROUTE_COLOR = 0xFF1565C0;

    public final Context context;
    public final GoogleMapWrapper map;
    public final List<Station> stations = new ArrayList<>();
    public final List<Marker> stationMarkers = new ArrayList<>();
    public Polyline routeLine;
    public boolean allStations;
    public Station onlyStation;

    public RouteMapHelper(Context context, GoogleMapWrapper map) {
        this.context = context;
        this.map = map;
    }

    /**
     * Replaces what an earlier call drew. The selected station is the one shown alone; a null
     * shape draws no line.
     */
    public void showRoute(List<Station> stations, List<LatLng> shape, Station selected) {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        this.stations.clear();
        onlyStation = selected;

        if (shape != null && !shape.isEmpty()) {
            float width = 4 * context.getResources().getDisplayMetrics().density;
            routeLine = map.addPolyline(new PolylineOptions().addAll(shape).color(ROUTE_COLOR).width(width));
        }
        for (Station station : stations) {
            Marker marker = map.addMarker(new MarkerOptions().position(station.getLocation()).title(station.stopName));
            if (marker != null) {
                this.stations.add(station);
                stationMarkers.add(marker);
            }
        }
        updateVisibility();
    }

    public void showAllStations() {
        allStations = true;
        updateVisibility();
    }

    public void showOnlyStation(Station station) {
        allStations = false;
        onlyStation = station;
        updateVisibility();
    }

    /**
     * Stations are matched by stop id, as the chosen station may be a copy.
     */
    public void updateVisibility() {
        for (int i = 0; i < stationMarkers.size(); i++) {
            stationMarkers.get(i).setVisible(allStations
                    || (onlyStation != null && onlyStation.stopID == stations.get(i).stopID));
        }
    }
}
