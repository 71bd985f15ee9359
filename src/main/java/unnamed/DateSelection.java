/*
 * Stacks a date picker over a 24-hour time picker; setDate fills both from a Date, and getDate
 * joins their fields back into one Date.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and a time picker under each other; a null date shows the current time.
 */
public class DateSelection extends LinearLayout {

    public interface OnDateSetListener {
        /**
         * @param date the chosen departure, or null for "now"
         */
        void onDateSet(View view, Date date);
    }

    public DatePicker datePicker;
    public TimePicker timePicker;

    public DateSelection(Context context) {
        super(context);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
    }

    public void setDate(Date date) {
        // Starts at the current instant, which stays when date is null.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to 0, and the fields are read in the default time zone as in setDate, so
        // a date set there comes back with the same year, month, day, hour and minute.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return calendar.getTime();
    }
}
