/*
 * Static helpers for map coordinates: Mercator pixel projection at a zoom level, decoding a JSON
 * array of lat/lng objects into points, distance between points, and conversion and text
 * formatting between LatLng and Location. Most helpers return null, or 0 for distance, when given
 * null.
 */
package hu.elsato.mobile.smartcity.maputils;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapUtils {

    /**
     * Return the pixel x coordinate of a longitude at the given zoom level
     *
     * @param lon  longitude
     * @param zoom zoom level
     * @return pixel x coordinate
     */
    public static int convertLongitudeToX(double lon, float zoom) {
        // Subtraction binds tighter than the shift, so this is 256 << (zoom - 1), half the world
        // width in pixels; the zoom is truncated to an int first.
        int mapWidth = 256 << (int)zoom - 1;
        // Longitude -180 maps to 0 and 180 to the full width; at zoom 1, mapWidth is 256 and
        // longitude 90 gives 256 + 128 = 384.
        return (int) Math.round(mapWidth + lon * mapWidth / 180);
    }

    /**
     * Return the pixel y coordinate of a latitude at the given zoom level
     *
     * @param lat  latitude
     * @param zoom zoom level
     * @return pixel y coordinate
     */
    public static int convertLatitudeToY(double lat, float zoom) {
        int mapHeight = 256 << (int)zoom - 1;
        double latRad = lat * Math.PI / 180;
        // Mercator projection measured from the equator at mapHeight: latitude 0 makes the log
        // term zero so y equals mapHeight, and northern latitudes get smaller y.
        return (int) Math.round(mapHeight - mapHeight / Math.PI * Math.log((1 + Math.sin(latRad)) / (1 - Math.sin(latRad))) / 2);
    }

    public static List<LatLng> decodeShape(JSONArray shape) {
        if (shape == null) {
            return null;
        }

        List<LatLng> result = new ArrayList<>();
        for (int i = 0; i < shape.length(); i++) {
            // Entries that are not JSON objects are skipped, and a missing or non-numeric lat or
            // lng becomes 0.0.
            JSONObject latlng = shape.optJSONObject(i);
            if (latlng != null) {
                result.add(new LatLng(latlng.optDouble("lat", 0.0), latlng.optDouble("lng", 0.0)));
            }
        }
        return result;
    }

    public static float distanceTo(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0.0f;
        }
        float[] results = new float[1];
        // The first result slot receives the distance in meters.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }

    public static String formatLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return latLng.latitude + ", " + latLng.longitude;
    }

    public static String formatLocation(Location location) {
        if (location == null) {
            return null;
        }
        return location.getLatitude() + ", " + location.getLongitude();
    }

    public static LatLng toLatLng(Location location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static Location toLocation(double lat, double lng) {
        // The provider string only labels the Location; no location source is read.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public static Location toLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return toLocation(latLng.latitude, latLng.longitude);
    }
}
