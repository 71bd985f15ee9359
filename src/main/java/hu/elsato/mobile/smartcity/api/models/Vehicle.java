/*
 * Describes a transit vehicle by icon, name and type string, created from JSON or a Parcel. The
 * TYPE_ constants list type strings in upper snake case. The constructor derives typeNormalized
 * from the type so it can be compared with lowercase names that have no underscores. Only the
 * three source strings are parceled, and the Parcel constructor passes them back through the main
 * constructor, which rebuilds typeNormalized.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Vehicle implements Parcelable {
    public static String TYPE_TRAM = "TRAM";
    public static String TYPE_SUBWAY = "SUBWAY";
    public static String TYPE_RAIL = "RAIL";
    public static String TYPE_BUS = "BUS";
    public static String TYPE_FERRY = "FERRY";
    public static String TYPE_CABLE_CAR = "CABLE_CAR";
    public static String TYPE_GONDOLA_LIFT = "GONDOLA_LIFT";
    public static String TYPE_FUNICULAR = "FUNICULAR";
    public static String TYPE_COMMUTER_TRAIN = "COMMUTER_TRAIN";
    public static String TYPE_HEAVY_RAIL = "HEAVY_RAIL";
    public static String TYPE_HIGH_SPEED_TRAIN = "HIGH_SPEED_TRAIN";
    public static String TYPE_INTERCITY_BUS = "INTERCITY_BUS";
    public static String TYPE_METRO_RAIL = "METRO_RAIL";
    public static String TYPE_MONORAIL = "MONORAIL";
    public static String TYPE_SHARE_TAXI = "SHARE_TAXI";
    public static String TYPE_TROLLEYBUS = "TROLLEYBUS";
    public static String TYPE_OTHER = "OTHER";

    public String icon;
    public String name;
    public String type;
    /**
     * Lowercase type with underscores removed, e.g. "CABLE_CAR" becomes "cablecar". It stays null
     * when type is null.
     */
    public String typeNormalized;

    public Vehicle(String icon, String name, String type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
        if (type != null)
            typeNormalized = type.replace("_", "").toLowerCase();
    }

    public Vehicle(Parcel in) {
        // Reads icon, name and type in the order writeToParcel writes them. Java evaluates
        // arguments left to right, so this order matches the parcel.
        this(in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    /**
     * Null input gives null, and each missing key becomes a null field.
     */
    public static Vehicle fromJson(JSONObject json) {
        if (json == null)
            return null;

        return new Vehicle(json.optString("icon", null),
                json.optString("name", null),
                json.optString("type", null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(type);
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeNormalized() {
        return typeNormalized;
    }
}
