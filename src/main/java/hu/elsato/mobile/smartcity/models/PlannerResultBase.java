/*
 * Describes one leg of a planned trip: travel mode, start and end coordinates, duration, distance,
 * departure and arrival times, the stations passed, the polyline points and a line type. The
 * transit and walking subclasses extend the Parcel layout by calling this class's writeToParcel
 * and Parcel constructor first, so the base fields always lead the Parcel. Equality here compares
 * only the travel mode, and subclasses add their own checks on top of it.
 */
package hu.elsato.mobile.smartcity.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.models.timetable.Station;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlannerResultBase implements Parcelable {

	/**
	 * Shared 24-hour formatter for the formatted getters, using the default locale; e.g. a Date at
	 * five past two in the afternoon formats as "14:05".
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

	public static final Creator<PlannerResultBase> CREATOR = new Creator<PlannerResultBase>() {

		@Override
		public PlannerResultBase createFromParcel (Parcel source) {

			return new PlannerResultBase(source);
		}

		@Override
		public PlannerResultBase[] newArray (int size) {

			return new PlannerResultBase[size];
		}
	};

	public Date arrivalDate;
	public Date departureDate;
	public long distance;
	public long duration;
	public LatLng startLocation;
	public LatLng endLocation;
	public String travelMode;
	public List<Station> stations;
	public List<LatLng> polyline;
	public String lineType;

	/**
	 * Starts with empty station and polyline lists so callers can add to them without a null
	 * check; the other fields stay null or 0.
	 */
	public PlannerResultBase () {

		this.stations = new ArrayList<Station>();
		this.polyline = new ArrayList<LatLng>();
	}

	/**
	 * Reads in the same order writeToParcel writes; subclass constructors read their own fields
	 * after this returns, and null dates come back as null.
	 */
	public PlannerResultBase (Parcel source) {

		travelMode = source.readString();
		startLocation = source.readParcelable(LatLng.class.getClassLoader());
		endLocation = source.readParcelable(LatLng.class.getClassLoader());
		duration = source.readLong();
		distance = source.readLong();
		stations = source.createTypedArrayList(Station.CREATOR);
		polyline = source.createTypedArrayList(LatLng.CREATOR);
		lineType = source.readString();
		arrivalDate = (Date) source.readSerializable();
		departureDate = (Date) source.readSerializable();
	}

	@Override
	public int describeContents () {

		return 0;
	}

	/**
	 * Two legs are equal when their travel modes are equal; times, locations and lists are
	 * ignored. The comparison calls equals on the other leg's travel mode, so that value must be
	 * set.
	 */
	@Override
	public boolean equals (Object o) {

		if(o == null)
			return false;

		if(o instanceof PlannerResultBase) {

			PlannerResultBase plannerResultBase = (PlannerResultBase) o;
			return plannerResultBase.getTravelMode().equals(travelMode);
		}

		return false;
	}

	public Date getArrivalDate () {

		return arrivalDate;
	}

	/**
	 * Returns null when no arrival date is set, otherwise the HH:mm text, as the departure variant
	 * does.
	 */
	public String getArrivalDateFormatted () {

		if(arrivalDate == null)
			return null;

		return TIME_FORMAT.format(arrivalDate);
	}

	public Date getDepartureDate () {

		return departureDate;
	}

	public String getDepartureDateFormatted () {

		if(departureDate == null)
			return null;

		return TIME_FORMAT.format(departureDate);
	}

	public long getDistance () {

		return distance;
	}

	public long getDuration () {

		return duration;
	}

	public LatLng getEndLocation () {

		return endLocation;
	}

	public String getLineType () {

		return lineType;
	}

	public List<LatLng> getPolyline () {
		return polyline;
	}

	public LatLng getStartLocation () {

		return startLocation;
	}

	public List<Station> getStations () {

		return stations;
	}

	public String getTravelMode () {

		return travelMode;
	}

	public void setArrivalDate (Date arrivalDate) {

		this.arrivalDate = arrivalDate;
	}

	public void setDepartureDate (Date departureDate) {

		this.departureDate = departureDate;
	}

	public void setDistance (long distance) {

		this.distance = distance;
	}

	public void setDuration (long duration) {

		this.duration = duration;
	}

	public void setEndLocation (LatLng endLocation) {

		this.endLocation = endLocation;
	}

	public void setLineType (String lineType) {

		this.lineType = lineType;
	}

	public void setStartLocation (LatLng startLocation) {

		this.startLocation = startLocation;
	}

	public void setTravelMode (String travelMode) {

		this.travelMode = travelMode;
	}

	/**
	 * This order defines the Parcel layout read by the Parcel constructor; subclasses append after
	 * it, so inserting a field here also shifts every subclass field.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {

		dest.writeString(travelMode);
		dest.writeParcelable(startLocation, flags);
		dest.writeParcelable(endLocation, flags);
		dest.writeLong(duration);
		dest.writeLong(distance);
		dest.writeTypedList(stations);
		dest.writeTypedList(polyline);
		dest.writeString(lineType);
		dest.writeSerializable(arrivalDate);
		dest.writeSerializable(departureDate);
	}
}
