package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route implements Parcelable {

    public Bounds bounds;
    public String copyRights;
    public String summary;
    public List<String> warnings;
    public Integer[] waypointOrder;
    public List<LatLng> overviewPolyline;

    public List<Leg> legs;

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public Route(Parcel in) {
        bounds = in.readParcelable(Bounds.class.getClassLoader());
        copyRights = in.readString();
        summary = in.readString();
        warnings = in.createStringArrayList();
        // writeSerializable accepts the Integer array because Java arrays are Serializable, so the
        // read side must cast the result back to Integer[].
        waypointOrder = (Integer[]) in.readSerializable();
        // LatLng.CREATOR rebuilds each polyline point, and a null list written by writeTypedList
        // comes back as null.
        overviewPolyline = in.createTypedArrayList(LatLng.CREATOR);
        legs = in.createTypedArrayList(Leg.CREATOR);
    }

    public Route(Bounds bounds, String copyRights, String summary, List<String> warnings,
                 Integer[] waypointOrder, List<LatLng> overviewPolyline, List<Leg> legs) {

        this.bounds = bounds;
        this.copyRights = copyRights;
        this.summary = summary;
        this.warnings = warnings;
        this.waypointOrder = waypointOrder;
        this.overviewPolyline = overviewPolyline;

        this.legs = legs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public String getCopyRights() {
        return copyRights;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public List<LatLng> getOverviewPolyline() {
        return overviewPolyline;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public Integer[] getWaypointOrder() {
        return waypointOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bounds, flags);
        dest.writeString(copyRights);
        dest.writeString(summary);
        dest.writeStringList(warnings);
        dest.writeSerializable(waypointOrder);
        dest.writeTypedList(overviewPolyline);
        // Legs are written last, each through Leg.writeToParcel, which nests the Step fields and
        // their sub-steps.
        dest.writeTypedList(legs);
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

}
