/*
 * Holds a rectangular map region as its north-east and south-west corners. It is built from a JSON
 * object with northeast and southwest children or restored from a Parcel. The Parcel constructor
 * reads the corners in the same order writeToParcel writes them, and CREATOR lets Android rebuild
 * instances from a Parcel.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.json.JSONModelHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Bounds implements Parcelable {

    public LatLng northeast;
    public LatLng southwest;

    public Bounds(Parcel in) {
        northeast = in.readParcelable(LatLng.class.getClassLoader());
        southwest = in.readParcelable(LatLng.class.getClassLoader());
    }

    public Bounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static Bounds fromJson(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException if either corner is missing, unlike the opt lookups
        // used by the other model parsers.
        return new Bounds(JSONModelHelper.parseLatLng(json.getJSONObject("northeast")),
                JSONModelHelper.parseLatLng(json.getJSONObject("southwest")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LatLng getNortheast() {
        return northeast;
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    @Override
    public String toString() {
        return northeast.toString() + "  ---  " + southwest.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order must match the Parcel constructor: northeast first, then southwest.
        dest.writeParcelable(northeast, flags);
        dest.writeParcelable(southwest, flags);

    }

    public static final Parcelable.Creator<Bounds> CREATOR = new Parcelable.Creator<Bounds>() {
        public Bounds createFromParcel(Parcel in) {
            return new Bounds(in);
        }

        public Bounds[] newArray(int size) {
            return new Bounds[size];
        }
    };

}
