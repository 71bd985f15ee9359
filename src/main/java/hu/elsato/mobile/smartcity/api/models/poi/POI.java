/*
 * Represents a named point of interest with a coordinate and a map of string tags, parsed from
 * JSON or a Parcel. parsePOI requires a "loc" object with "lat" and "lon" and turns a "tags" array
 * of k/v objects into the map. The parcel carries only the name and the LatLng.
 */
package hu.elsato.mobile.smartcity.api.models.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class POI implements Parcelable {
    public String name;
    public LatLng location;
    /**
     * Null when the JSON had no "tags" array.
     */
    public HashMap<String, String> tags;

    public POI(String name, LatLng location, HashMap<String, String> tags) {
        this.name = name;
        this.location = location;
        this.tags = tags;
    }

    public POI(Parcel in) {
        name = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    /**
     * Returns null when the input or its "loc" object is missing. Missing coordinates default to
     * 0.
     */
    public static POI parsePOI(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject loc = jsonObject.optJSONObject("loc");
        JSONArray tags = jsonObject.optJSONArray("tags");

        if (loc == null) {
            return null;
        }

        HashMap<String, String> parsedTag = null;
        if (tags != null) {
            parsedTag = new HashMap<>(tags.length());
            for (int i = 0, len = tags.length(); i < len; i++) {
                JSONObject tag = tags.optJSONObject(i);
                // Skips array entries that are not objects and tags whose "k" is absent or JSON
                // null. A missing "v" maps the key to null, and a repeated key keeps the last
                // value.
                if (tag != null && !tag.isNull("k")) {
                    parsedTag.put(tag.optString("k"), tag.optString("v", null));
                }
            }
        }

        return new POI(jsonObject.optString("name", null),
            new LatLng(loc.optDouble("lat", 0),
                loc.optDouble("lon", 0)), parsedTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(location, flags);
    }

    public LatLng getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        // Expects location to be non-null; the output looks like "Cafe[47.5, 19.0]".
        return name + "[" + location.latitude + ", " + location.longitude + "]";
    }
}
