/*
 * Holds one stop list: its id, trip count, shape id and ordered stations, built either from JSON
 * by parseStop or from a Parcel through CREATOR. The Parcel constructor reads the fields in the
 * order writeToParcel writes them (id, tripCount, shapeID, stations), so the two must change
 * together. toString shows the first and last station names on two lines.
 */
package hu.elsato.mobile.smartcity.api.models.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents a Stop. (Station list.)
 */
public class Stop implements Parcelable {

    public String id;

    public int    shapeID;
    public int            tripCount;
    public List<Station>  stations;

    /**
     * The argument order puts tripCount before shapeID, unlike the field declarations, and
     * parseStop passes its values in that order.
     */
    public Stop(String id, int tripCount, int shapeID, List<Station> stations) {
        this.id = id;
        this.tripCount = tripCount;
        this.shapeID = shapeID;
        this.stations = stations;
    }

    /**
     * Parcelable constructor
     * @param in The Parcel which needed to read.
     */
    public Stop(Parcel in) {
        // Must mirror writeToParcel exactly, or the ints and the station list are read from the
        // wrong positions.
        id = in.readString();
        tripCount = in.readInt();
        shapeID = in.readInt();
        stations = in.createTypedArrayList(Station.CREATOR);
    }

    /**
     * Creates a new Stop instance, from the given JSONObject.
     * @return Returns a fully new Stop instance. Returns null, if the given json is null.
     */
    public static Stop parseStop(JSONObject json) {
        if (json == null) return null;

        final JSONArray stationsJson = json.optJSONArray("stations");

        // Stays null when "stations" is missing or not an array, so getStations callers may
        // receive null.
        List<Station> stations = null;
        if (stationsJson != null) {
            stations = new ArrayList<>(stationsJson.length());

            for (int i = 0; i < stationsJson.length(); ++i) {
                // An element that is not an object yields null from optJSONObject, which is handed
                // to Station.parseStation as is.
                stations.add(Station.parseStation(stationsJson.optJSONObject(i)));
            }
        }

        // A missing "stoplist_id" gives a null id, and missing counts default to 0.
        return new Stop(
                json.optString("stoplist_id", null),
                json.optInt("trip_count", 0),
                json.optInt("shape_id", 0),
                stations
        );
    }

    public String getId() {
        return id;
    }

    public int getShapeID() {
        return shapeID;
    }

    public List<Station> getStations() {
        return stations;
    }

    public int getTripCount() {
        return tripCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(tripCount);
        dest.writeInt(shapeID);
        dest.writeTypedList(stations);
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    @Override
    public String toString() {
        // Gives an empty string for a null or empty list; with a single station, the same name
        // appears on both lines.
        if (stations == null || stations.isEmpty()) return "";

        return stations.get(0).getStopName() + "\n" + stations.get(stations.size() - 1).getStopName();
    }
}
