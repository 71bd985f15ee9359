package hu.elsato.mobile.smartcity.api.models.timetable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a time-table row.
 */
public class TimeTableRow {

    public int hour;
    public int hourNormalized;
    public List<Time> times;

    /**
     * times starts empty; hourNormalized is passed in, not derived from hour.
     */
    public TimeTableRow(int hour, int hourNormalized) {
        this.hour = hour;
        this.hourNormalized = hourNormalized;
        times = new ArrayList<>();
    }


    //-- Static methods --//

    /**
     * Converts the given {@link TripTime} list to a {@link TimeTableRow} list.
     * @param tripTimes The given {@link TripTime} list.
     * @return Returns the converted {@link TimeTableRow} list, or null.
     */
    public static List<TimeTableRow> toTimeTableRow(List<TripTime> tripTimes) {
        // Returns null rather than an empty list for null or empty input.
        if (tripTimes == null || tripTimes.isEmpty()) return null;

        TimeTableRow prevRow = null;
        TimeTableRow currRow;
        List<Time> allTimes = new ArrayList<>();
        List<TimeTableRow> tableRows = new ArrayList<>();

        for (TripTime tripTime : tripTimes) if (tripTime.getTimes() != null) allTimes.addAll(tripTime.getTimes());
        // Sorts by raw hour then minute, so next-day hours (24 and up) come after 23.
        Collections.sort(allTimes); // Sorting all the time's.

        for (Time time : allTimes) {
            // Because the list is sorted, comparing with the previous row is enough to group by
            // raw hour; each row's times stay ascending.
            if (prevRow != null && prevRow.getHour() == time.getHour()) { // If we already have this row.
                prevRow.addTimes(time);
            }
            else {
                currRow = new TimeTableRow(time.getHour(), time.getHourNormalized());
                currRow.addTimes(time);
                tableRows.add(currRow);
                prevRow = currRow;
            }
        }

        return tableRows;
    }

    /**
     * Finds the index of the row which has the hour of the given {@link Time}.
     * @param timeTableRows The {@link TimeTableRow} list which we have to look into.
     * @param time The given {@link Time}, whose hour we need to find.
     * @return Returns the index of the matching row, if this is not found, then 0.
     */
    public static int findRowIndex(List<TimeTableRow> timeTableRows, Time time) {
        if (timeTableRows == null || timeTableRows.isEmpty()) return 0;

        final int size = timeTableRows.size();
        for (int i = 0; i < size; ++i) {
            // Compares raw hours, so a time at 25:xx matches the row with hour 25, not a row with
            // hour 1.
            if (timeTableRows.get(i).getHour() == time.getHour()) {
                return i;
            }
        }

        // Same value as a match at index 0; callers cannot tell the two apart.
        return 0;
    }

    /**
     * Finds the next time from a {@link TimeTableRow} list.
     * @param timeTableRows The {@link TimeTableRow} list to look in.
     * @return Returns the next time (relevant to the current time/time+1) in the given table row list (timeTableRows).
     * If there is no next time for the selected day, then null.
     */
    public static Time findNextTimes(List<TimeTableRow> timeTableRows) {
        if (timeTableRows == null || timeTableRows.isEmpty()) return null;

        final Calendar cal = Calendar.getInstance();
        final int currHour = cal.get(Calendar.HOUR_OF_DAY);
        final int currMinute = cal.get(Calendar.MINUTE);
        final int size = timeTableRows.size();
        final int lastIndex = size - 1;
        int indexHour = -1;

        // If the last hour is higher than 23, then the time-table reaches into the next day.
        if (timeTableRows.get(lastIndex).getHour() > 23) {
            // Prefers a next-day row when the device hour is early. Example: rows 5..25, now 00:40
            // -> row 24 (normalized 0) is chosen rather than row 5.
            for (int i = 0; i < size; ++i) {
                final TimeTableRow row = timeTableRows.get(i);
                // If the row belongs to the next day and is not before the current hour.
                if (row.getHour() > 23 && row.getHourNormalized() >= currHour) {
                    indexHour = i;
                    break;
                }
            }
        }

        // If we can't find a matching hour in the following day.
        if (indexHour == -1) {
            // Let's check if we can find the hour, which is the current one (or close/after the current one)
            for (int i = 0; i < size; ++i) {
                // Compares the raw row hour with the device hour, so next-day rows (24 and up)
                // always qualify.
                if (timeTableRows.get(i).getHour() >= currHour) {
                    indexHour = i;
                    break;
                }
            }
        }

        if (indexHour == -1) return null; // There is no selected hour. (Hour which we are looking for.)

        final TimeTableRow wantedHourRow = timeTableRows.get(indexHour);
        // If the current hour equals the indexed hour (the hour from the time-table row) => look for time.
        if (wantedHourRow.getHourNormalized() == currHour) {
            final Time currMinuteTime = findMinuteInHour(wantedHourRow, currMinute);
            if (currMinuteTime != null) return currMinuteTime; // Return with minute time.
        } // The current hour time is not in the stops. (We need the next one we can get.)
        else if (wantedHourRow.getTimes() != null && !wantedHourRow.getTimes().isEmpty()) {
            return wantedHourRow.getTimes().get(0);
        }

        // No time left in this row, so take the next row if there is one.
        if (indexHour >= lastIndex) return null;
        // Assumes the next row holds at least one time, which rows built by toTimeTableRow always
        // do.
        return timeTableRows.get(indexHour + 1).getTimes().get(0); // The earliest time, from the following time-table row.
    }

    /**
     * Look into the hour for a later (next) time.
     * @param tableRow The tableRow, where we need to look, or, where we are in (normally).
     * @param minute The current minute.
     * @return Returns with a Time instance, which has a relevant time comparing to the current.
     * NULL means that there is no other time in this hour [table row] (caused by the minute).
     */
    public static Time findMinuteInHour(TimeTableRow tableRow, int minute) {
        if (tableRow.getTimes() == null || tableRow.getTimes().isEmpty()) return null;
        // Only strictly later minutes count, so a departure at the current minute is skipped.
        // Relies on the row's times being ascending.
        for (Time time : tableRow.getTimes()) if (time.getMinute() > minute) return time;
        return null;
    }


    //-- Non static methods --//

    /**
     * Adds a time to this row.
     * @param time The Time instance, which we are adding to this row.
     */
    public void addTimes(Time time) {
        times.add(time);
    }

    /**
     * Returns the formatted hour. To show in the app..
     * @return Returns empty string or the correct hour.
     */
    public String getFormattedHour() {
        // Shows the first time's normalized hour, e.g. " 1" for row 25.
        if (times == null || times.isEmpty()) return "";
        return times.get(0).getFormattedHour();
    }

    public int getHour() {
        return hour;
    }

    public int getHourNormalized() {
        return hourNormalized;
    }

    public List<Time> getTimes() {
        return times;
    }
}
