/*
 * Wraps a list of stations, parsed from a JSON "stops" array with Station.parseStation called for
 * each element. The list is parceled as a typed list of Station, so each element goes through
 * Station's own writeToParcel and CREATOR.
 */
package hu.elsato.mobile.smartcity.api.models.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reachable implements Parcelable {
    /**
     * Null when the JSON had no "stops" array.
     */
    public List<Station> stops;

    public Reachable(List<Station> stops) {
        this.stops = stops;
    }

    public Reachable(Parcel in) {
        stops = in.createTypedArrayList(Station.CREATOR);
    }

    public static final Creator<Reachable> CREATOR = new Creator<Reachable>() {
        @Override
        public Reachable createFromParcel(Parcel in) {
            return new Reachable(in);
        }

        @Override
        public Reachable[] newArray(int size) {
            return new Reachable[size];
        }
    };

    public static Reachable parseReachable(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONArray stops = jsonObject.optJSONArray("stops");
        List<Station> parsedStops = null;

        if (stops != null) {
            parsedStops = new ArrayList<>(stops.length());
            for (int i = 0, len = stops.length(); i < len; i++) {
                // Elements that are not JSON objects become null entries, since parseStation
                // returns null for null input.
                parsedStops.add(Station.parseStation(stops.optJSONObject(i)));
            }
        }

        return new Reachable(parsedStops);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(stops);
    }

    public List<Station> getStops() {
        return stops;
    }
}
