package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2POI;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;
import hu.elsato.mobile.smartcity.api.models.poi.POI;
import hu.elsato.mobile.smartcity.views.PlannerEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * The markers of a map screen: a previewed place, a screen's own markers, and the POI markers with
 * their POIs.
 */
public final class MapHelper {
    public final Context context;
    public final GoogleMapWrapper map;
    public final Map<Marker, POI> poiMarkers = new HashMap<>();
    public PlannerEditText searchField;
    public Marker selectionMarker;

    public MapHelper(Context context, GoogleMapWrapper map) {
        this.context = context;
        this.map = map;
    }

    /**
     * The field whose keyboard closes when a place is previewed, so the map shows.
     */
    public void attachSearchField(PlannerEditText searchField) {
        this.searchField = searchField;
    }

    /**
     * Previews a place: one marker titled with the address, and the camera moved onto it.
     */
    public void select(LatLng location, GeocodeAddress address) {
        selectionMarker = updateMarker(address.toString(), selectionMarker, location);
        MapAnimator.animateTo(map, location, 0, 0);
        if (searchField != null) {
            AppUtils.hideKeyboard(searchField);
        }
    }

    public void clearSelection() {
        removeMarker(selectionMarker);
        selectionMarker = null;
    }

    /**
     * A null marker is ignored, and so is one already removed.
     */
    public void removeMarker(Marker marker) {
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * Puts a marker with the title at the position in the place of the given one (which may be
     * null or already removed) and returns it.
     */
    public Marker updateMarker(String title, Marker marker, LatLng position) {
        removeMarker(marker);
        return map.addMarker(new MarkerOptions().position(position).title(title));
    }

    /**
     * The POI that a marker shows, or null for any other marker.
     */
    public POI findPoi(Marker marker) {
        return poiMarkers.get(marker);
    }

    /**
     * Loads the POIs of the offline map through the engine and puts a marker, titled with its
     * name, on each one; findPoi then answers for these markers.
     */
    public void loadPois() {
        final SmartCity2POI poiApi = new SmartCity2POI(new SC2OfflineExecutor(new SC2Config(context)));
        poiApi.setOnSmartCityListener(new SmartCityListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onSuccess() {
                if (poiApi.getPois() != null) {
                    for (POI poi : poiApi.getPois()) {
                        poiMarkers.put(map.addMarker(new MarkerOptions().position(poi.getLocation()).title(poi.getName())), poi);
                    }
                }
            }
        });
        poiApi.startLoadPOI();
    }
}
