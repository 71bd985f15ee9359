/*
 * Holds a saved destination (a name, a destination label and coordinates) plus an id and a UI edit
 * flag, and converts it to and from JSON and Android Parcels. The JSON form carries the id, both
 * names and the coordinates but not the edit flag, while the Parcel form carries all five fields
 * in a fixed order that the Parcel constructor reads back in the same order. isEmpty and isValid
 * judge only the three content fields, and equals treats a shared id as a match before it compares
 * content.
 */
package hu.elsato.mobile.smartcity.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite implements Serializable, Parcelable {

	/**
	 * Fixed serial version so Java-serialized instances keep deserializing while the field layout
	 * stays compatible.
	 */
	public static final long serialVersionUID = 5589457151587185534L;

	/**
	 * Factory the Android framework uses to rebuild Favorites from a Parcel; it delegates to the
	 * Parcel constructor.
	 */
	public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {

		@Override
		public Favorite createFromParcel (Parcel source) {
			return new Favorite(source);
		}

		@Override
		public Favorite[] newArray (int size) {
			return new Favorite[size];
		}
	};

	/**
	 * Rebuilds a Favorite from the JSON shape toJsonFormat writes: an absent or JSON-null id
	 * becomes 0 and absent names become null. The edit flag is not read, so the result starts out
	 * of edit mode. On a JSONException, such as a value that cannot be converted, the trace is
	 * printed and null is returned, so callers must check for null.
	 */
	public static Favorite fromJsonFormat(JSONObject jsonObject) {

		try {
			long id = jsonObject.isNull("id") ? 0 : jsonObject.getLong("id");
			String name = jsonObject.isNull("name") ? null : jsonObject.getString("name");
			String destinationName = jsonObject.isNull("destinationName") ? null : jsonObject.getString("destinationName");
			// The position is set only when both coordinates are present, e.g. a latitude of 47.5
			// with no longitude gives a null position rather than a half-filled one.
			LatLng destinationPosition = jsonObject.isNull("destinationLatitude") || jsonObject.isNull("destinationLongitude") ? null : new LatLng(jsonObject.getDouble("destinationLatitude"), jsonObject.getDouble("destinationLongitude"));

			return new Favorite(id, name, destinationName, destinationPosition);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String name;
	public String destinationName;
	public LatLng destinationPosition;

	public long id;
	/**
	 * UI-only state: carried through Parcels but never written to or read from JSON.
	 */
	public boolean inEditableMode = false;

	public Favorite (long id, String name, String destinationName, LatLng destinationPosition) {

		this.id = id;
		this.name = name;
		this.destinationName = destinationName;
		this.destinationPosition = destinationPosition;
	}

	/**
	 * Reads in the exact order writeToParcel writes: id, name, destination name, position, then
	 * the edit flag; changing one side alone shifts every later field.
	 */
	public Favorite(Parcel source) {

		this(source.readLong(),
				source.readString(),
				source.readString(),
				(LatLng) source.readValue(LatLng.class.getClassLoader()));

		// 1 reads as true and any other int as false.
		inEditableMode = source.readInt() == 1;
	}

	@Override
	public int describeContents () {
		return 0;
	}

	/**
	 * A matching id alone makes two Favorites equal, whatever their content; otherwise name,
	 * destination name and position must all match. A null name on this side is compared as "", so
	 * null here equals "" there, but "" here against null there is unequal because "".equals(null)
	 * is false; positions count as equal when both are null.
	 */
	@Override
	public boolean equals (Object o) {

		if(o == null) return false;
		if(!(o instanceof Favorite)) return false;

		Favorite toCompare = (Favorite) o;

		if(toCompare.getId() == id) return true;

		String _name = name == null ? "" : name;
		String _destinationName = destinationName == null ? "" : destinationName;

		return _name.equals(toCompare.getName())
				&& _destinationName.equals(toCompare.getDestinationName())
				&& (destinationPosition == null ? toCompare.getDestinationPosition() == null
						: destinationPosition.equals(toCompare.getDestinationPosition()));
	}

	public String getDestinationName () {

		return destinationName;
	}

	public LatLng getDestinationPosition () {

		return destinationPosition;
	}

	public long getId () {

		return id;
	}

	public String getName () {

		return name;
	}

	/**
	 * True only when all three content fields are null or empty; id and edit flag are ignored.
	 */
	public boolean isEmpty() {
		return (name == null || name.length() == 0)
				&& (destinationName == null || destinationName.length() == 0)
				&& destinationPosition == null;
	}

	public boolean isInEditableMode() {
		return inEditableMode;
	}

	/**
	 * All three content fields must be present and non-empty, so a partly filled favorite is
	 * neither empty nor valid.
	 */
	public boolean isValid() {
		return name!= null && name.length() != 0
				&& destinationName != null && destinationName.length() != 0
				&& destinationPosition != null;
	}

	public void setDestinationName (String destinationName) {

		this.destinationName = destinationName;
	}

	public void setDestinationPosition (LatLng destinationPosition) {

		this.destinationPosition = destinationPosition;
	}

	public void setId (long id) {

		this.id = id;
	}

	public void setInEditableMode(boolean inEditableMode) {
		this.inEditableMode = inEditableMode;
	}

	public void setName (String name) {

		this.name = name;
	}

	@Override
	public String toString () {

		return name;
	}

	/**
	 * Order must match the Parcel constructor; writeValue tags the value's type, so a null
	 * position reads back as null.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(destinationName);
		dest.writeValue(destinationPosition);
		dest.writeInt(inEditableMode ? 1 : 0);
	}

	/**
	 * A null name goes through put with null, which in org.json leaves the key out, so
	 * fromJsonFormat reads it back as null. Coordinates are written only together, matching the
	 * both-or-nothing read. On a JSONException, for example from a non-finite coordinate, the
	 * trace is printed and null is returned.
	 */
	public JSONObject toJsonFormat() {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("destinationName", destinationName);

			if(destinationPosition != null) {
				jsonObject.put("destinationLatitude", destinationPosition.latitude);
				jsonObject.put("destinationLongitude", destinationPosition.longitude);
			}

			return jsonObject;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
