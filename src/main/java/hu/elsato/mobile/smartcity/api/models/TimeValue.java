/*
 * Extends Value with a time zone name. It is parsed from a JSON object with value, text and
 * time_zone keys or rebuilt from a Parcel.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TimeValue extends Value implements Parcelable {

    public String timeZone;

    public TimeValue(int value, String text, String timeZone) {
        super(value, text);
        this.timeZone = timeZone;
    }

    public TimeValue(Parcel in) {
        super(in);
        timeZone = in.readString();
    }

    public static TimeValue fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A missing value becomes 0, and missing text or time zone become null.
        return new TimeValue(json.optInt("value", 0),
                json.optString("text", null),
                json.optString("time_zone", null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Value fields are written before the time zone, matching the Parcel constructor,
        // which calls super(in) and then readString.
        super.writeToParcel(dest, flags);
        dest.writeString(timeZone);
    }

    public static final Parcelable.Creator<TimeValue> CREATOR = new Parcelable.Creator<TimeValue>() {
        public TimeValue createFromParcel(Parcel in) {
            return new TimeValue(in);
        }

        public TimeValue[] newArray(int size) {
            return new TimeValue[size];
        }
    };
}
