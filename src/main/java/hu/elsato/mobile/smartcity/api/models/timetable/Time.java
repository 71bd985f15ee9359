package hu.elsato.mobile.smartcity.api.models.timetable;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

/**
 * This class represents a time.
 */
public class Time implements Comparable<Time>, Parcelable {

    public int hour;
    public int hourNormalized;
    public boolean wheelchairBoard;

    public int minute;

    public Time(int hour, int minute, boolean wheelchairBoard) {
        this.hour = hour;
        this.minute = minute;
        this.wheelchairBoard = wheelchairBoard;
        // hourNormalized is derived once here; later assignments to hour do not update it.
        this.hourNormalized = normalizeHour(hour);
    }

    /**
     * Parcelable constructor
     * @param in The Parcel which needed to read.
     */
    public Time(Parcel in) {
        // Read order must match writeToParcel: hour, minute, hourNormalized, then the wheelchair
        // flag as a byte.
        hour = in.readInt();
        minute = in.readInt();
        hourNormalized = in.readInt();
        wheelchairBoard = in.readByte() != 0;
    }

    //-- Static methods --//

    /**
     * Creates a new Time instance from a string.
     * @return Returns a fully new Time instance.
     */
    public static Time parseTime(String timeStr) {
        if (timeStr == null) return null;
        if (timeStr.length() < 4) return null;

        // Expects four leading digits, "HHmm"; a "w" anywhere marks wheelchair boarding. Example:
        // "2515w" gives hour 25, normalized 1, minute 15, wheelchair true. Non-digit characters
        // make Integer.parseInt throw NumberFormatException.
        return new Time(
                Integer.parseInt(timeStr.substring(0, 2)), // HOURS: 0-2
                Integer.parseInt(timeStr.substring(2, 4)), // MINUTES: 2-4
                timeStr.contains("w") // Wheelchair board
        );
    }


    //-- Non-static methods --//

    /**
     * Returns the formatted hour.
     * If the hour is lower than 10, a space is prepended. (" 0" format.)
     * @return Returns the hour.
     */
    public String getFormattedHour() {
        final StringBuilder hourStrBuilder = new StringBuilder();

        // Append a space if the hour is smaller than 10. (Formatting reason.)
        if (hourNormalized < 10) hourStrBuilder.append(" ");

        return hourStrBuilder.append(hourNormalized).toString();
    }

    /**
     * Returns the formatted minute.
     * If the minute is lower than 10. We append a zero. "00:08" format. (Desired behaviour, formatting reason.)
     * @return Returns the minute.
     */
    public String getFormattedMinute() {
        final StringBuilder minuteStrBuilder = new StringBuilder();

        if (minute < 10) minuteStrBuilder.append(0);

        return minuteStrBuilder.append(minute).toString();
    }

    /**
     * Returns the Date, which this contains. (Hours and minutes, the amount of seconds equals "0".)
     * @return Returns the date.
     */
    public Date getDate() {
        final Calendar cal = Calendar.getInstance();
        // Uses the raw hour; Calendar is lenient by default, so hour 25 rolls over to 01:00 on the
        // following day.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);

        return cal.getTime();
    }

    /**
     * Normalizes the given hour.
     * Example: 25 -> 1.
     * @param hour The to-be normalized hour.
     * @return Returns the normalized hour. (From 0 to 23.)
     */
    public int normalizeHour(int hour) {
        // Only values above 23 are reduced; negative hours come back unchanged. Example: 49 -> 25
        // -> 1.
        while (hour > 23) {
            hour -= 24;
        }

        return hour;
    }

    /**
     * Returns the hour.
     * @return Returns the hour.
     */
    public int getHour() {
        return hour;
    }

    /**
     * Returns the normalized hour.
     * Example: 25 -> 1.
     * @return Returns the normalized hour. (From 0 to 23.)
     */
    public int getHourNormalized() {
        return hourNormalized;
    }

    /**
     * Returns the minute.
     * @return Returns the minute.
     */
    public int getMinute() {
        return minute;
    }

    /**
     * Returns a boolean which tells us, if wheelchair boarding is possible at this time.
     * @return Returns true, if wheelchair boarding is possible, else false.
     */
    public boolean isWheelchairBoard() {
        return wheelchairBoard;
    }

    @Override
    public String toString() {
        return getFormattedHour() + ":" + getFormattedMinute();
    }

    @Override
    public int compareTo(@NonNull Time otherTime) {
        // Compares the raw hour, so 25:10 sorts after 23:50 and next-day times stay at the end.
        // The wheelchair flag is ignored.
        if (hour == otherTime.getHour()) { // If the hour is the same
            if (minute == otherTime.getMinute()) { // If the minute is the same
                return 0;
            } // 14:00 vs 14:15 -> -1 returned.
            else return (minute < otherTime.getMinute()) ? -1 : 1;
        }
        else return (hour < otherTime.getHour()) ? -1 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(hourNormalized);
        dest.writeByte((byte) (wheelchairBoard ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof Time)) return false;

        final Time time = (Time) obj;
        // Like compareTo, ignores the wheelchair flag.
        return time.getHour() == hour && time.getMinute() == minute;
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
}
