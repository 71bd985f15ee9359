/*
 * A transit leg of a planned trip, adding the line, head sign, boarding and alighting stops, stop
 * count, direction and route id to the base leg. It appends these to the base Parcel layout,
 * builds a Route from its line data, and narrows the base travel-mode equality by vehicle type and
 * line short name.
 */
package hu.elsato.mobile.smartcity.models;

import android.os.Parcel;
import android.os.Parcelable;

import hu.elsato.mobile.smartcity.api.models.Line;
import hu.elsato.mobile.smartcity.api.models.Stop;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;

public class PlannerResultTransit extends PlannerResultBase implements Parcelable {

	public static final Creator<PlannerResultTransit> CREATOR = new Creator<PlannerResultTransit>() {

		@Override
		public PlannerResultTransit createFromParcel (Parcel source) {

			return new PlannerResultTransit(source);
		}

		@Override
		public PlannerResultTransit[] newArray (int size) {

			return new PlannerResultTransit[size];
		}
	};

	public Line line;
	public String headSign;
	public Stop departureStop;
	public Stop arrivalStop;
	public int numStops;
	public int direction;
	public int routeID;

	public PlannerResultTransit () {

		super();
	}

	/**
	 * Base fields are read first through super, then these in the order writeToParcel appends
	 * them.
	 */
	public PlannerResultTransit (Parcel source) {

		super(source);

		arrivalStop = source.readParcelable(Stop.class.getClassLoader());
		departureStop = source.readParcelable(Stop.class.getClassLoader());
		headSign = source.readString();
		line = source.readParcelable(Line.class.getClassLoader());
		numStops = source.readInt();
		routeID = source.readInt();
		direction = source.readInt();
	}

	/**
	 * Takes route id, head sign and direction from this leg and short name, vehicle type and
	 * colors from line; line and its vehicle must be set or this throws NullPointerException.
	 */
	public Route createRoute() {
		return new Route(routeID, line.getShortName(), headSign, line.getVehicle().getType(), line.getColor(), line.getTextColor(), direction);
	}

	@Override
	public int describeContents () {

		return 0;
	}

	/**
	 * Requires equal travel modes (the base check) and equal line short names; both lines must be
	 * set. Vehicle types are compared only when both sides have a vehicle with a type, so a leg on
	 * line "7" with no vehicle data equals a leg on line "7" whose vehicle type is set.
	 */
	@Override
	public boolean equals (Object o) {

		if(!super.equals(o))
			return false;

		if(!(o instanceof PlannerResultTransit))
			return false;

		PlannerResultTransit planner = (PlannerResultTransit) o;

		if (planner.getLine().getVehicle() != null && planner.getLine().getVehicle().getType() != null &&
				line.getVehicle() != null && line.getVehicle().getType() != null) {
			if (!planner.getLine().getVehicle().getType().equals(line.getVehicle().getType()))
				return false;
		}

		return planner.getLine().getShortName().equals(line.getShortName());
	}

	public Stop getArrivalStop () {

		return arrivalStop;
	}

	public Stop getDepartureStop () {

		return departureStop;
	}

	public int getDirection () {

		return direction;
	}

	public String getHeadSign () {

		return headSign;
	}

	public Line getLine () {

		return line;
	}

	public int getNumStops () {

		return numStops;
	}

	public int getRouteID () {

		return routeID;
	}

	public void setArrivalStop (Stop arrivalStop) {

		this.arrivalStop = arrivalStop;
	}

	public void setDepartureStop (Stop departureStop) {

		this.departureStop = departureStop;
	}

	public void setDirection (int direction) {

		this.direction = direction;
	}

	public void setHeadSign (String headSign) {

		this.headSign = headSign;
	}

	public void setLine (Line line) {

		this.line = line;
	}

	public void setNumStops (int numStops) {

		this.numStops = numStops;
	}

	public void setRouteID (int routeID) {

		this.routeID = routeID;
	}

	/**
	 * Shows the boarding stop's name, so departureStop must be set.
	 */
	@Override
	public String toString () {
		return departureStop.getName();
	}

	/**
	 * Appends after the base fields; the order must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {

		super.writeToParcel(dest, flags);

		dest.writeParcelable(arrivalStop, flags);
		dest.writeParcelable(departureStop, flags);
		dest.writeString(headSign);
		dest.writeParcelable(line, flags);
		dest.writeInt(numStops);
		dest.writeInt(routeID);
		dest.writeInt(direction);
	}
}
