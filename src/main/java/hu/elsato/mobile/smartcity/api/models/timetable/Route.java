/*
 * Models a transit route with id, short name, description, type, colors and direction, parsed from
 * JSON or a Parcel. The constructor derives three sorting helpers: shortNameValue from the digits
 * of the short name, typeNormalized from the type, and typeOrderValue as a rank of the normalized
 * type. Routes sort first by shortNameValue and then by typeOrderValue, and both comparators are
 * public for callers that need a single key. Only the seven constructor arguments are parceled, so
 * the derived fields are rebuilt when unparceling.
 */
package hu.elsato.mobile.smartcity.api.models.timetable;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Comparator;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Route implements Comparable<Route>, Parcelable {
    /**
     * Matches any non-digit character; used to strip letters from short names before parsing.
     */
    public static final Pattern REMOVE_NON_DIGIT = Pattern.compile("[\\D]");

    public int id;
    public String shortName;
    public String description;
    public String type;
    public String typeNormalized;
    public int color;
    public int textColor;
    public int directionID;
    public String selectedStopDescription;
    /**
     * Numeric part of shortName, used for ordering. It is 0 when no number can be read.
     */
    public int shortNameValue;
    /**
     * Rank from getLineTypeOrder. It is 0 when type is null.
     */
    public int typeOrderValue;

    public Route(int id, String shortName, String description, String type, int color, int textColor, int directionID) {
        this.id = id;
        this.shortName = shortName;
        this.shortNameValue = parseShortNameValue(shortName);
        this.description = description;
        this.type = type;
        if (this.type != null) {
            // For example, "METRO_RAIL" becomes "metrorail", which ranks 0.
            typeNormalized = type.replace("_", "").toLowerCase();
            this.typeOrderValue = getLineTypeOrder(typeNormalized);
        }
        this.color = color;
        this.textColor = textColor;
        this.directionID = directionID;
    }

    public Route(Parcel in) {
        this(in.readInt(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readInt(),
                in.readInt(),
                in.readInt());
    }

    /**
     * Ranks normalized type names from 0 to 7. Metro, subway, metrorail and any unknown or null
     * name all share rank 0, so unknown types sort alongside them. For example, "trolleybus" gives
     * 4.
     */
    public static int getLineTypeOrder(String type) {
        if (type == null) {
            return 0;
        }

        if (type.equals("walking")) {
            return 7;
        } else if (type.equals("bus")) {
            return 3;
        } else if (type.equals("nightly")) {
            return 5;
        } else if (type.equals("tram")) {
            return 2;
        } else if (type.equals("metro") || type.equals("subway") || type.equals("metrorail")) {
            return 0;
        } else if (type.equals("lightrail") || type.equals("suburban")) {
            return 1;
        } else if (type.equals("trolley") || type.equals("trolleybus")) {
            return 4;
        } else if (type.equals("ship") || type.equals("river")) {
            return 6;
        } else {
            return 0;
        }
    }

    /**
     * Accepts only a six-character hex string without "#"; for example, "FF0000" becomes opaque
     * red 0xFFFF0000. Null or any other length gives 0.
     */
    public static int parseColor(String colorStr) {
        if (colorStr == null || colorStr.length() != 6)
            return 0;

        return Color.parseColor("#" + colorStr);
    }

    public static Route parseRoute(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // A missing id or direction defaults to 0. A missing color key reaches parseColor as an
        // empty string and so becomes 0.
        return new Route(jsonObject.optInt("route_id", 0),
                    jsonObject.optString("route_short_name", null),
                    jsonObject.optString("route_desc", null),
                    jsonObject.optString("route_type", null),
                    parseColor(jsonObject.optString("route_color")),
                    parseColor(jsonObject.optString("route_text_color")),
                    jsonObject.optInt("direction_id", 0));
    }

    /**
     * Uses only the text before the first '-', then drops every non-digit; for example, "M3-A"
     * gives 3 and "100E" gives 100.
     */
    private int parseShortNameValue(String shortName) {
        if (shortName == null) {
            return 0;
        }

        try {
            int index = shortName.indexOf("-");
            String nameToParse = shortName;
            if (index != -1) {
                nameToParse = shortName.substring(0, index);

            }

            nameToParse = REMOVE_NON_DIGIT.matcher(nameToParse).replaceAll("");
            // An empty remainder, as for "N", or a number too large for int throws
            // NumberFormatException and yields 0.
            return Integer.parseInt(nameToParse);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the argument order of the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(shortName);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeInt(color);
        dest.writeInt(textColor);
        dest.writeInt(directionID);
    }

    public int getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public int getDirectionID() {
        return directionID;
    }

    public int getId() {
        return id;
    }

    public String getSelectedStopDescription() {
        return selectedStopDescription;
    }

    public void setSelectedStopDescription(String selectedStopDescription) {
        this.selectedStopDescription = selectedStopDescription;
    }

    public String getShortName() {
        return shortName;
    }

    public int getShortNameValue() {
        return shortNameValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    public String getTypeNormalized() {
        return typeNormalized;
    }

    public int getTypeOrderValue() {
        return typeOrderValue;
    }

    /**
     * Orders by shortNameValue ascending. If either side is null, the two routes count as equal.
     */
    public static Comparator<Route> COMPARE_BY_SHORT_NAME = new Comparator<Route>() {
        @Override
        public int compare(Route lhs, Route rhs) {
            if ((lhs != null) && (rhs != null)) {
                if (lhs.getShortNameValue() < rhs.getShortNameValue()) {
                    return -1;
                } else if (lhs.getShortNameValue() > rhs.getShortNameValue()) {
                    return 1;
                }
            }

            return 0;
        }
    };

    /**
     * Orders by typeOrderValue ascending, so lower ranks come first.
     */
    public static Comparator<Route> COMPARE_BY_LINE_TYPE = new Comparator<Route>() {
        @Override
        public int compare(Route lhs, Route rhs) {
            if (lhs.getTypeOrderValue() < rhs.getTypeOrderValue()) {
                return -1;
            } else if (lhs.getTypeOrderValue() > rhs.getTypeOrderValue()) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * For example, "M1" of type METRO and "1" of type TRAM both have shortNameValue 1, so their
     * type ranks 0 and 2 decide and the metro comes first.
     */
    @Override
    public int compareTo(@NonNull Route another) {

        int shortNameRes = COMPARE_BY_SHORT_NAME.compare(this, another);
        if (shortNameRes == 0) {
            return  COMPARE_BY_LINE_TYPE.compare(this, another);
        }

        return shortNameRes;
    }
}
