/*
 * Carries a timetable validity record (timestamp, version text and a day count), parsed from JSON
 * or restored from a Parcel. writeToParcel and the Parcel constructor share the order timestamp,
 * version, day.
 */
package hu.elsato.mobile.smartcity.api.models.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This class represents a validity response object.
 */
public class Validity implements Parcelable {

    public long timestamp;

    public String version;

    public int day;

    public Validity(long timestamp, String version, int day) {
        this.timestamp = timestamp;
        this.version = version;
        this.day = day;
    }

    /**
     * Parcelable constructor
     * @param in The Parcel which needed to read.
     */
    public Validity(Parcel in) {
        // Must follow the write order in writeToParcel: long, string, then int.
        timestamp = in.readLong();
        version = in.readString();
        day = in.readInt();
    }

    public static Validity parseValidity(JSONObject json) {
        if (json == null) return null;

        // optString without a default returns an empty string for a missing key, so trim never
        // runs on null. The JSON key "days" fills the day field, and missing numbers become 0.
        return new Validity(
                json.optLong("timestamp", 0),
                json.optString("version").trim(),
                json.optInt("days", 0)
        );
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public int getDay() {
        return day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(version);
        dest.writeInt(day);
    }

    public static final Creator<Validity> CREATOR = new Creator<Validity>() {
        @Override
        public Validity createFromParcel(Parcel in) {
            return new Validity(in);
        }

        @Override
        public Validity[] newArray(int size) {
            return new Validity[size];
        }
    };
}
