/*
 * Models a postal address split into county, town, district, zip, street, suffix, old name and
 * house number, filled from JSON or a Parcel. On its first call, toString builds a one-line form
 * with makeFormattedAddress and caches it in formattedAddress. That field is also parceled, so the
 * cached text survives a round trip. GeocodeAddress extends the parcel layout by calling the
 * Parcel constructor and writeToParcel here first.
 */
package hu.elsato.mobile.smartcity.api.models.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Address implements Parcelable {
    public static final String SEPARATOR_SPACE = " ";
    public String county;
    public String town;
    public String district;
    public String zip;
    public String street;
    public String suffix;
    public String oldName;
    public String number;
    /**
     * Cache filled lazily from makeFormattedAddress. It is null until toString is first called,
     * unless it came from a Parcel.
     */
    public String formattedAddress;

    public Address(String county,
                   String town,
                   String district,
                   String zip,
                   String street,
                   String suffix,
                   String oldName,
                   String number) {
        this.county = county;
        this.town = town;
        this.district = district;
        this.zip = zip;
        this.street = street;
        this.suffix = suffix;
        this.oldName = oldName;
        this.number = number;
    }

    /**
     * Expects a non-null object. Each missing key leaves its field null, and formattedAddress
     * starts null.
     */
    public static Address parseAddress(JSONObject json) {
        return new Address(
            json.optString("county", null),
            json.optString("town", null),
            json.optString("district", null),
            json.optString("zip", null),
            json.optString("street", null),
            json.optString("suffix", null),
            json.optString("oldName", null),
            json.optString("number", null));
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. GeocodeAddress reads
     * its location after these.
     */
    public Address(Parcel in) {
        county = in.readString();
        town = in.readString();
        district = in.readString();
        zip = in.readString();
        street = in.readString();
        suffix = in.readString();
        oldName = in.readString();
        number = in.readString();
        formattedAddress = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(county);
        dest.writeString(town);
        dest.writeString(district);
        dest.writeString(zip);
        dest.writeString(street);
        dest.writeString(suffix);
        dest.writeString(oldName);
        dest.writeString(number);
        dest.writeString(formattedAddress);
    }

    public String getCounty() {
        return county;
    }

    public String getDistrict() {
        return district;
    }

    public String getNumber() {
        return number;
    }

    public String getOldName() {
        return oldName;
    }

    public String getStreet() {
        return street;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTown() {
        return town;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Joins the non-empty parts as zip, then town, then ", " and the street with an optional
     * suffix, then the number with a trailing dot. For example, zip "1234", town "Town", street
     * "Main", suffix "street" and number "5" give "1234 Town, Main street 5.".
     */
    public String makeFormattedAddress() {
        StringBuilder builder = new StringBuilder();

        if (zip != null && zip.length() != 0)
            builder.append(zip);

        if (town != null && town.length() != 0)
            builder.append(builder.length() > 0 ? SEPARATOR_SPACE : "").append(town);

        if (street != null && street.length() != 0) {
            if (builder.length() > 0)
                    builder.append(", ");

            builder.append(street);

            if (suffix != null && suffix.length() != 0)
                builder.append(SEPARATOR_SPACE).append(suffix);
        }

        // A number of "-1" is left out, so the text then ends at the street part.
        if (number != null && number.length() != 0 && !number.equals("-1")) {
            builder.append(SEPARATOR_SPACE).append(number).append(".");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        // Computes only once, so later changes to the fields do not refresh the cached text.
        if (formattedAddress == null) {
            formattedAddress = makeFormattedAddress();
        }

        return formattedAddress;
    }
}
