/*
 * Models one navigation step, which can hold its own sub-steps and, for transit steps, the transit
 * details of the ride. stepFromJson reads a JSON step, recurses through stepListFromJson for the
 * nested steps array and passes transit_details to TransitDetails.fromJson. Leg reuses both the
 * fields and the list parser. The Parcel constructor and writeToParcel share one field order, and
 * nested steps are parcelled recursively through CREATOR.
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

public class Step implements Parcelable {

    public Value distance;
    public Value duration;
    public LatLng endLocation;
    public LatLng startLocation;
    public String htmlInstructions;
    public String travelMode;
    /**
     * Nested steps, which are null when the JSON had no steps array or an empty one.
     */
    public List<Step> steps;
    public TransitDetails transitDetails;

    public Step(Parcel in) {
        distance = in.readParcelable(Value.class.getClassLoader());
        duration = in.readParcelable(Value.class.getClassLoader());
        startLocation = in.readParcelable(LatLng.class.getClassLoader());
        endLocation = in.readParcelable(LatLng.class.getClassLoader());
        htmlInstructions = in.readString();
        travelMode = in.readString();
        // Nested steps are rebuilt recursively through Step.CREATOR, so each element is read back
        // as a plain Step.
        steps = in.createTypedArrayList(Step.CREATOR);
        transitDetails = in.readParcelable(TransitDetails.class.getClassLoader());
    }

    public Step(Value distance, Value duration, LatLng startLocation, LatLng endLocation,
                String htmlInstructions, String travelMode, List<Step> steps,
                TransitDetails transitDetails) {
        this.distance = distance;
        this.duration = duration;

        this.startLocation = startLocation;
        this.endLocation = endLocation;

        this.htmlInstructions = htmlInstructions;
        this.travelMode = travelMode;

        this.steps = steps;
        this.transitDetails = transitDetails;
    }

    public static Step stepFromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        Value distance = Value.fromJson(json.optJSONObject("distance"));
        Value duration = Value.fromJson(json.optJSONObject("duration"));

        LatLng startLocation = JSONModelHelper.parseLatLng(json.optJSONObject("start_location"));
        LatLng endLocation = JSONModelHelper.parseLatLng(json.optJSONObject("end_location"));

        // With no fallback, optString returns an empty string rather than null for a missing key,
        // unlike the address fields in Leg.
        String htmlInstructions = json.optString("html_instructions");
        String travelMode = json.optString("travel_mode");

        // The recursion ends at steps with no steps array, since stepListFromJson returns null for
        // a null array.
        List<Step> steps = stepListFromJson(json.optJSONArray("steps"));

        // transit_details may come as a single object or as an array whose first element is used
        JSONObject transitJson;
        Object transitDetailsObject = json.opt("transit_details");
        if (transitDetailsObject instanceof JSONArray) {
            // An empty array, or a first element that is not an object, makes optJSONObject return
            // null, and TransitDetails.fromJson then returns null.
            transitJson = json.getJSONArray("transit_details").optJSONObject(0);
        } else {
            // A missing key or a value that is not an object also yields null here.
            transitJson = json.optJSONObject("transit_details");
        }
        TransitDetails transitDetails = TransitDetails.fromJson(transitJson);

        return new Step(distance, duration, startLocation, endLocation,
                htmlInstructions, travelMode, steps, transitDetails);
    }

    public static List<Step> stepListFromJson(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        List<Step> result = null;

        // As in Leg, an empty array gives null instead of an empty list.
        if (jsonArray.length() > 0) {
            result = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element makes getJSONObject throw JSONException, which aborts the
                // whole list.
                result.add(stepFromJson(jsonArray.getJSONObject(i)));
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Value getDistance() {
        return distance;
    }

    public Value getDuration() {
        return duration;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public TransitDetails getTransitDetails() {
        return transitDetails;
    }

    public String getTravelMode() {
        return travelMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(distance, flags);
        dest.writeParcelable(duration, flags);
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeString(htmlInstructions);
        dest.writeString(travelMode);
        // This order must stay in step with the Parcel constructor, which Leg also relies on
        // through super(in) before it reads its addresses.
        dest.writeTypedList(steps);
        dest.writeParcelable(transitDetails, flags);
    }

    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

}
