/*
 * Converts a JSON object with lat and lng keys into a map LatLng, and returns null when given
 * null.
 */
package hu.elsato.mobile.smartcity.api.json;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public class JSONModelHelper {

    public static LatLng parseLatLng(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A missing or non-numeric lat or lng becomes 0.
        return new LatLng(json.optDouble("lat", 0),
                json.optDouble("lng", 0));
    }
}
