/*
 * Holds a numeric amount paired with its display text, built either from a JSON object with
 * "value" and "text" keys or from a Parcel. writeToParcel and the Parcel constructor must use the
 * same order, long first and then string, or unparceled objects get shifted data.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Value implements Parcelable {
    public long value;
    public String text;

    public Value(long value, String text) {
        this.value = value;
        this.text = text;
    }

    public Value(Parcel in) {
        value = in.readLong();
        text = in.readString();
    }

    public static final Creator<Value> CREATOR = new Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel in) {
            return new Value(in);
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };

    /**
     * Returns null for null input. A missing "value" becomes 0 and a missing "text" becomes null,
     * so toString can then return null.
     */
    public static Value fromJson(JSONObject json) {
        if (json == null)
            return null;

        return new Value(json.optLong("value", 0L),
                json.optString("text", null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(value);
        dest.writeString(text);
    }

    public String getText() {
        return text;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
