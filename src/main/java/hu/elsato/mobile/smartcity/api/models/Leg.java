/*
 * Models one leg of a route as a Step subclass that adds start and end addresses and carries
 * nested steps, but no instructions, travel mode or transit details. Parsing reads a JSON leg
 * object with optional distance, duration, locations, addresses and a steps array, and hands the
 * nested steps to Step.stepListFromJson. Parceling writes the Step fields first through the
 * superclass and then the two addresses, and the Parcel constructor reads them back in the same
 * order.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.json.JSONModelHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leg extends Step implements Parcelable {

    public String endAddress;
    public String startAddress;

    public Leg(Parcel in) {
        super(in);
        endAddress = in.readString();
        startAddress = in.readString();
    }

    public Leg(Value distance, Value duration, LatLng startLocation, String startAddress,
               LatLng endLocation, String endAddress, List<Step> steps) {
        // Passes null for htmlInstructions, travelMode and transitDetails, and the overridden
        // getters below also report those as null.
        super(distance, duration, startLocation, endLocation, null, null, steps, null);

        this.endAddress = endAddress;
        this.startAddress = startAddress;
    }

    public static Leg legFromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        Value distance = Value.fromJson(json.optJSONObject("distance"));
        Value duration = Value.fromJson(json.optJSONObject("duration"));
        LatLng startLocation = JSONModelHelper.parseLatLng(json.optJSONObject("start_location"));
        // The null fallback keeps an absent address as null rather than an empty string.
        String startAddress = json.optString("start_address", null);
        LatLng endLocation = JSONModelHelper.parseLatLng(json.optJSONObject("end_location"));
        String endAddress = json.optString("end_address", null);

        List<Step> steps = Step.stepListFromJson(json.optJSONArray("steps"));

        return new Leg(distance, duration, startLocation, startAddress,
                endLocation, endAddress, steps);
    }

    public static List<Leg> legListFromJson(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        List<Leg> result = null;

        // An empty array returns null, the same as a null array, so callers cannot tell the two
        // apart.
        if (jsonArray.length() > 0) {
            result = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object.
                result.add(legFromJson(jsonArray.getJSONObject(i)));
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Deprecated
    @Override
    public String getHtmlInstructions() {
        return null;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getStartAddress() {
        return startAddress;
    }

    @Deprecated
    @Override
    public TransitDetails getTransitDetails() {
        return null;
    }

    @Deprecated
    @Override
    public String getTravelMode() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields come first so that the Parcel constructor, which calls super(in)
        // before reading the addresses, stays aligned.
        super.writeToParcel(dest, flags);
        dest.writeString(endAddress);
        dest.writeString(startAddress);
    }

    public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
        public Leg createFromParcel(Parcel in) {
            return new Leg(in);
        }

        public Leg[] newArray(int size) {
            return new Leg[size];
        }
    };

}
