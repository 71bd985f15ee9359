/*
 * Holds the transit part of a step: departure and arrival stops and times, headsign, headway, stop
 * count, further integer attributes, the line, a list of timetable stations and a decoded shape
 * polyline. fromJson reads each piece with opt lookups, so most absent keys fall back to null,
 * zero or an empty string. It delegates the nested parts to Stop, TimeValue, Line, Station and
 * MapUtils. writeToParcel and the Parcel constructor share one fixed field order, and CREATOR lets
 * Android rebuild the object.
 */
package hu.elsato.mobile.smartcity.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.maputils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitDetails implements Parcelable {

    public Stop arrivalStop;
    public TimeValue arrivalTime;

    public Stop departureStop;
    public TimeValue departureTime;

    public String headSign;
    public int headWay;
    public int numStops;
    public int tripOmission;
    public int routeID;
    public int direction;

    public Line line;

    /**
     * Stations parsed from the stations array, null only when that key is absent and empty for an
     * empty array.
     */
    public List<Station> stations;

    /**
     * Points decoded from the JSON shape array by MapUtils.decodeShape.
     */
    public List<LatLng> polyline;

    public TransitDetails(Parcel in) {
        arrivalStop = in.readParcelable(Stop.class.getClassLoader());
        // writeParcelable stores the class name before each object, so a TimeValue comes back as a
        // TimeValue and not as a plain Value.
        arrivalTime = in.readParcelable(TimeValue.class.getClassLoader());
        departureStop = in.readParcelable(Stop.class.getClassLoader());
        departureTime = in.readParcelable(TimeValue.class.getClassLoader());
        headSign = in.readString();
        headWay = in.readInt();
        numStops = in.readInt();
        tripOmission = in.readInt();
        routeID = in.readInt();
        direction = in.readInt();
        line = in.readParcelable(Line.class.getClassLoader());
        // Stations are rebuilt with Station.CREATOR, and a null list written by writeTypedList
        // comes back as null, an empty one as empty.
        stations = in.createTypedArrayList(Station.CREATOR);
        polyline = in.createTypedArrayList(LatLng.CREATOR);
    }

    public TransitDetails(Stop arrivalStop, TimeValue arrivalTime, Stop departureStop,
                          TimeValue departureTime, String headSign, int headWay, int numStops,
                          int tripOmission, int routeID, int direction, Line line,
                          List<Station> stations,
                          List<LatLng> polyline) {
        this.arrivalStop = arrivalStop;
        this.arrivalTime = arrivalTime;
        this.departureStop = departureStop;
        this.departureTime = departureTime;
        this.headSign = headSign;
        this.headWay = headWay;
        this.numStops = numStops;
        this.tripOmission = tripOmission;
        this.routeID = routeID;
        this.direction = direction;
        this.line = line;
        this.stations = stations;
        this.polyline = polyline;
    }

    public static TransitDetails fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        Stop arrivalStop = Stop.fromJson(json.optJSONObject("arrival_stop"));
        TimeValue arrivalTime = TimeValue.fromJson(json.optJSONObject("arrival_time"));

        Stop departureStop = Stop.fromJson(json.optJSONObject("departure_stop"));
        TimeValue departureTime = TimeValue.fromJson(json.optJSONObject("departure_time"));

        // A missing headsign becomes an empty string rather than null.
        String headSign = json.optString("headsign", "");
        // Each missing integer field defaults to 0, so a real 0 cannot be told apart from an
        // absent value.
        int headWay = json.optInt("headway", 0);
        int numStops = json.optInt("num_stops", 0);
        int tripOmission = json.optInt("trip_omission", 0);
        int routeID = json.optInt("route_id", 0);
        int direction = json.optInt("direction", 0);

        Line line = Line.fromJson(json.optJSONObject("line"));

        JSONArray stationsJson = json.optJSONArray("stations");
        List<Station> stations = null;
        // Unlike the step and leg list parsers, an empty stations array gives an empty list rather
        // than null.
        if (stationsJson != null) {
            stations = new ArrayList<>(stationsJson.length());
            for (int i = 0; i < stationsJson.length(); i++) {
                // getJSONObject throws JSONException for a non-object element, and the exception
                // propagates out of fromJson.
                stations.add(Station.parseStation(stationsJson.getJSONObject(i)));
            }
        }

        // The shape array is handed to MapUtils.decodeShape even when the key is missing, in which
        // case the argument is null.
        List<LatLng> polyline = MapUtils.decodeShape(json.optJSONArray("shape"));

        return new TransitDetails(arrivalStop, arrivalTime, departureStop, departureTime, headSign,
                headWay, numStops, tripOmission, routeID, direction, line, stations, polyline);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Stop getArrivalStop() {
        return arrivalStop;
    }

    public TimeValue getArrivalTime() {
        return arrivalTime;
    }

    public Stop getDepartureStop() {
        return departureStop;
    }

    public TimeValue getDepartureTime() {
        return departureTime;
    }

    public int getDirection() {
        return direction;
    }

    public String getHeadSign() {
        return headSign;
    }

    public int getHeadWay() {
        return headWay;
    }

    public Line getLine() {
        return line;
    }

    public int getNumStops() {
        return numStops;
    }

    public List<LatLng> getPolyline() {
        return polyline;
    }

    public int getRouteID() {
        return routeID;
    }

    public List<Station> getStations() {
        return stations;
    }

    public int getTripOmission() {
        return tripOmission;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(arrivalStop, flags);
        dest.writeParcelable(arrivalTime, flags);
        dest.writeParcelable(departureStop, flags);
        dest.writeParcelable(departureTime, flags);
        dest.writeString(headSign);
        dest.writeInt(headWay);
        dest.writeInt(numStops);
        dest.writeInt(tripOmission);
        dest.writeInt(routeID);
        dest.writeInt(direction);
        dest.writeParcelable(line, flags);
        // The two typed lists are written last, in the same order the Parcel constructor reads
        // them, and reordering either side misaligns every field after the change.
        dest.writeTypedList(stations);
        dest.writeTypedList(polyline);
    }

    public static final Parcelable.Creator<TransitDetails> CREATOR =
            new Parcelable.Creator<TransitDetails>() {
                public TransitDetails createFromParcel(Parcel in) {
                    return new TransitDetails(in);
                }

                public TransitDetails[] newArray(int size) {
                    return new TransitDetails[size];
                }
            };
}
