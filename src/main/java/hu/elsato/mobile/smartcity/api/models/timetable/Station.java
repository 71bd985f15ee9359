/*
 * Models a transit stop with id, name, coordinate, distance along the shape, a time difference and
 * two flags, parsed from JSON or a Parcel. A Route can be attached afterwards with
 * setConnectedRoute, and it is parceled together with the stop through Route's own CREATOR.
 * Reachable builds lists of these through parseStation.
 */
package hu.elsato.mobile.smartcity.api.models.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.json.JSONModelHelper;

import org.json.JSONObject;

public class Station implements Parcelable {
    public int stopID;
    public String stopName;
    public LatLng location;
    /**
     * Taken from "shape_dist_traveled", defaulting to 0.
     */
    public int shapeDistanceTraveled;
    /**
     * Always 0 for stations built by parseStation. Only the main constructor or a Parcel can set
     * another value.
     */
    public int timeDifference;
    public boolean wheelchairBoarding;
    public boolean reachable;
    /**
     * Not set by parseStation, so it stays null until setConnectedRoute is called.
     */
    public Route connectedRoute;

    public Station(int stopID, String stopName, LatLng location, int shapeDistanceTraveled, int timeDifference, boolean wheelchairBoarding, boolean reachable) {
        this.stopID = stopID;
        this.stopName = stopName;
        this.location = location;
        this.shapeDistanceTraveled = shapeDistanceTraveled;
        this.timeDifference = timeDifference;
        this.wheelchairBoarding = wheelchairBoarding;
        this.reachable = reachable;
    }

    public Station(Parcel in) {
        this.stopID = in.readInt();
        this.stopName = in.readString();
        this.location = in.readParcelable(LatLng.class.getClassLoader());
        this.shapeDistanceTraveled = in.readInt();
        this.timeDifference = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false, matching writeToParcel.
        this.wheelchairBoarding = in.readByte() != 0;
        this.reachable = in.readByte() != 0;
        this.connectedRoute = in.readParcelable(Route.class.getClassLoader());
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public static Station parseStation(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // The location comes from JSONModelHelper.parseLatLng on the "location" object, which may
        // be absent.
        return new Station(jsonObject.optInt("stop_id", 0),
                    jsonObject.optString("stop_name", null),
                    JSONModelHelper.parseLatLng(jsonObject.optJSONObject("location")),
                    jsonObject.optInt("shape_dist_traveled", 0),
                    0,
                    jsonObject.optString("wheelchair_boarding", "0").equals("1"),
                    jsonObject.optString("reachable", "0").equals("1"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stopID);
        dest.writeString(stopName);
        dest.writeParcelable(location, flags);
        dest.writeInt(shapeDistanceTraveled);
        dest.writeInt(timeDifference);
        dest.writeByte((byte) (wheelchairBoarding ? 1 : 0));
        dest.writeByte((byte) (reachable ? 1 : 0));
        // writeParcelable accepts null, so a station without a route round-trips with
        // connectedRoute still null.
        dest.writeParcelable(connectedRoute, flags);
    }

    public Route getConnectedRoute() {
        return connectedRoute;
    }

    public void setConnectedRoute(Route connectedRoute) {
        this.connectedRoute = connectedRoute;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getShapeDistanceTraveled() {
        return shapeDistanceTraveled;
    }

    public int getStopID() {
        return stopID;
    }

    public String getStopName() {
        return stopName;
    }

    public int getTimeDifference() {
        return timeDifference;
    }

    public boolean isReachable() {
        return reachable;
    }

    public boolean isWheelchairBoarding() {
        return wheelchairBoarding;
    }
}
