/*
 * Turns a transit step's stop JSON (stop_id, stop_name, location) into a Station and fills the
 * remaining Station values with 0 and false. The creator restores it through Station's parcel code
 * as a Stop.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;

import hu.elsato.mobile.smartcity.api.json.JSONModelHelper;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;

import org.json.JSONObject;

/**
 * Departure or arrival stop of a transit step: a station read from the same JSON keys.
 */
public class Stop extends Station {

    public Stop(JSONObject json) {
        // A missing stop_id becomes 0 and a missing stop_name becomes null.
        super(json.optInt("stop_id", 0),
                json.optString("stop_name", null),
                JSONModelHelper.parseLatLng(json.optJSONObject("location")),
                0, 0, false, false);
    }

    public Stop(Parcel in) {
        super(in);
    }

    public static Stop fromJson(JSONObject json) {
        // Returns null for a missing stop object instead of throwing.
        return json == null ? null : new Stop(json);
    }

    public String getName() {
        return stopName;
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
}
