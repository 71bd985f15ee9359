/*
 * Extends the address model with a map coordinate, parsed from a JSON object that holds separate
 * "address" and "location" objects. The parcel layout is the base class's nine strings followed by
 * the LatLng, so the Parcel constructor and writeToParcel both defer to the base class first.
 * getLocationAsLocation hands the coordinate to MapUtils for callers that need an
 * android.location.Location.
 */
package hu.elsato.mobile.smartcity.api.models.geocode;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.json.JSONModelHelper;
import hu.elsato.mobile.smartcity.maputils.MapUtils;

import org.json.JSONObject;

public class GeocodeAddress extends Address implements Parcelable {
    public LatLng location;

    public GeocodeAddress(LatLng location,
                          String county,
                          String town,
                          String district,
                          String zip,
                          String street,
                          String suffix,
                          String oldName,
                          String number) {
        super(county, town, district, zip, street, suffix, oldName, number);
        this.location = location;
    }

    /**
     * Both nested objects are required; if either is missing, the result is null rather than a
     * partial address. Expects json itself to be non-null.
     */
    public static GeocodeAddress parseGeocodeAddress(JSONObject json) {
        JSONObject jsonAddress = json.optJSONObject("address");
        JSONObject jsonLocation = json.optJSONObject("location");

        if (jsonAddress == null || jsonLocation == null) {
            return null;
        }

        // Address fields are read from the nested "address" object, while the coordinate comes
        // from JSONModelHelper.parseLatLng on the "location" object.
        return new GeocodeAddress(
                JSONModelHelper.parseLatLng(jsonLocation),
                jsonAddress.optString("county", null),
                jsonAddress.optString("town", null),
                jsonAddress.optString("district", null),
                jsonAddress.optString("zip", null),
                jsonAddress.optString("street", null),
                jsonAddress.optString("suffix", null),
                jsonAddress.optString("oldName", null),
                jsonAddress.optString("number", null));
    }

    public GeocodeAddress(Parcel in) {
        super(in);
        // Must come after super(in), because the base class's strings come before the LatLng in
        // the parcel.
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<GeocodeAddress> CREATOR = new Creator<GeocodeAddress>() {
        @Override
        public GeocodeAddress createFromParcel(Parcel in) {
            return new GeocodeAddress(in);
        }

        @Override
        public GeocodeAddress[] newArray(int size) {
            return new GeocodeAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields to match the read order in the Parcel constructor.
        dest.writeParcelable(location, flags);
    }

    public LatLng getLocation() {
        return location;
    }

    public Location getLocationAsLocation() {
        return MapUtils.toLocation(location);
    }
}
