/*
 * Holds a transit operator's name and URL, built from a JSON array or restored from a Parcel.
 * writeToParcel writes name and then url, and the Parcel constructor must read them back in that
 * same order.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Operator of a transit line.
 */
public class Agency implements Parcelable {

    public String name;
    public String url;

    public Agency(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public Agency(Parcel in) {
        // Java evaluates arguments left to right, so the first string read becomes the name,
        // matching the write order.
        this(in.readString(), in.readString());
    }

    /**
     * Returns null for a null array. Entries that are not objects are skipped.
     */
    public static List<Agency> listFromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<Agency> result = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                // Missing keys become null rather than empty strings.
                result.add(new Agency(json.optString("name", null), json.optString("url", null)));
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<Agency> CREATOR = new Parcelable.Creator<Agency>() {
        public Agency createFromParcel(Parcel in) {
            return new Agency(in);
        }

        public Agency[] newArray(int size) {
            return new Agency[size];
        }
    };
}
