package hu.elsato.mobile.smartcity.api.models.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a trip.
 */
public class TripTime implements Parcelable {

    public String stopListID;

    public ArrayList<Time> times;

    /**
     * The public constructor, for the TripTime class.
     * @param stopListID The ID of the stopList.
     * @param times The Times, see the specified object ({@link Time}).
     */
    public TripTime(String stopListID, ArrayList<Time> times) {
        this.stopListID = stopListID;
        this.times = times;
    }

    /**
     * Parcelable constructor.
     * @param in The Parcel, which we are dealing with.
     */
    public TripTime(Parcel in) {
        // Read order must match writeToParcel: stopListID, then times.
        stopListID = in.readString();
        times = in.createTypedArrayList(Time.CREATOR);
    }

    /**
     * Creates a new TripTime instance from a JSONObject.
     * @param json The JSONObject which includes the time details.
     * @return Returns a new TripTime instance, or it returns null (if the json is null).
     * @throws JSONException Throws the exception.
     */
    public static TripTime parseTripTime(JSONObject json) throws JSONException {
        if (json == null) return null;

        final JSONArray timeStrings = json.optJSONArray("times");

        // Stays null when the JSON has no "times" array.
        ArrayList<Time> times = null;

        if (timeStrings != null) {
            times = new ArrayList<>(timeStrings.length());

            for (int i = 0; i < timeStrings.length(); ++i) {
                // getString throws JSONException for a missing entry, which propagates to the
                // caller; strings shorter than four characters add a null Time to the list.
                times.add(Time.parseTime(timeStrings.getString(i)));
            }
        }

        // A missing "stoplist_id" yields a null ID.
        return new TripTime(
                json.optString("stoplist_id", null),
                times
        );
    }

    /**
     * It returns the first time, as a hour.
     * (So only the hour. See {@link Time#getFormattedHour()} & {@link Time#getFormattedMinute()})
     * @return Returns a string, which includes the hour.
     */
    public String getFormattedHour() {
        // Uses the first time's normalized hour, padded as in Time.getFormattedHour.
        if (times == null || times.isEmpty()) return "";
        return times.get(0).getFormattedHour();
    }

    public String getStopListID() {
        return stopListID;
    }

    public ArrayList<Time> getTimes() {
        return times;
    }

    public int getHour() {
        // -1 marks no times; otherwise the first time's raw hour, which can exceed 23.
        if (times == null || times.size() == 0) return -1;
        else return times.get(0).getHour();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stopListID);
        dest.writeTypedList(times);
    }

    public static final Creator<TripTime> CREATOR = new Creator<TripTime>() {
        @Override
        public TripTime createFromParcel(Parcel in) {
            return new TripTime(in);
        }

        @Override
        public TripTime[] newArray(int size) {
            return new TripTime[size];
        }
    };
}
