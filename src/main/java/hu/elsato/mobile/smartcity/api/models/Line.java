/*
 * Describes a transit line by its agencies, display colours, long and short names and vehicle,
 * parsed from JSON or restored from a Parcel. fromJson turns the color and text_color strings into
 * packed ARGB ints with Color.parseColor. Parcels keep the agencies as a typed list and the
 * vehicle as a nested Parcelable, written and read in one fixed order.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Line implements Parcelable {

    public List<Agency> agencies;
    /**
     * Packed ARGB int as returned by Color.parseColor.
     */
    public int color;
    public String name;
    public String shortName;
    public int textColor;
    public Vehicle vehicle;

    public Line(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given null, so a null agency
        // list survives the round trip.
        agencies = in.createTypedArrayList(Agency.CREATOR);
        color = in.readInt();
        name = in.readString();
        shortName = in.readString();
        textColor = in.readInt();
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
    }

    public Line(List<Agency> agencies,
                int color,
                String name,
                String shortName,
                int textColor,
                Vehicle vehicle) {
        this.agencies = agencies;
        this.color = color;
        this.name = name;
        this.shortName = shortName;
        this.textColor = textColor;
        this.vehicle = vehicle;
    }

    public static Line fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        return new Line(Agency.listFromJson(json.optJSONArray("agencies")),
                Color.parseColor(json.optString("color", "black")),
                json.optString("name", null),
                json.optString("short_name", null),
                Color.parseColor(json.optString("text_color", "black")),
                Vehicle.fromJson(json.optJSONObject("vehicle")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Agency> getAgencies() {
        return agencies;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getTextColor() {
        return textColor;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, and changing one side without
        // the other corrupts every later field.
        dest.writeTypedList(agencies);
        dest.writeInt(color);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeInt(textColor);
        dest.writeParcelable(vehicle, flags);

    }

    public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
        public Line createFromParcel(Parcel in) {
            return new Line(in);
        }

        public Line[] newArray(int size) {
            return new Line[size];
        }
    };
}
