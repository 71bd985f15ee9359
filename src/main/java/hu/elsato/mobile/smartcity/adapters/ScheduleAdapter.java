/*
 * Binds timetable rows, each an hour and its departure minutes, to list rows and, when asked to
 * search, marks the next departure. updateNextTime finds that time from the items at construction
 * and after each setItems, which also clears the per-position cache of built minute strings.
 * Minutes earlier in the next time's hour are greyed through HTML font tags, the next minute gets
 * a red background, and earlier hours are greyed as a whole.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.models.timetable.Time;
import hu.elsato.mobile.smartcity.api.models.timetable.TimeTableRow;

import java.util.List;

import unnamed.AppUtils;

public class ScheduleAdapter extends ArrayAdapter<TimeTableRow> {

    /**
     * Stays null unless searchNextTime is set; null turns off all greying and highlighting.
     */
    public Time nextTime;
    public SparseArray<Spannable> spannableCache = new SparseArray<>();
    public boolean searchNextTime = false;

    /**
     * Static, so every construction overwrites the colours used by all instances.
     */
    public static int backgroundColorOdd, backgroundColorEven;
    public static int textColorInactive, textColorActive;
    public static String textColorInactiveHexFormat;

    public static class ViewHolder {
        public TextView hourView;
        public TextView minutesView;
    }

    /**
     * Shared scratch buffers, emptied at the start of each makeMinuteList call.
     */
    public static StringBuilder sb = new StringBuilder();
    public static StringBuilder minuteText = new StringBuilder();

    public ScheduleAdapter(Context context, List<TimeTableRow> items, boolean searchNextTime) {
        super(items);

        this.searchNextTime = searchNextTime;
        backgroundColorOdd = ContextCompat.getColor(context, R.color.schedule_row_odd);
        backgroundColorEven = ContextCompat.getColor(context, R.color.schedule_row_even);
        textColorActive = ContextCompat.getColor(context, R.color.schedule_text_active);
        textColorInactive = ContextCompat.getColor(context, R.color.schedule_text_inactive);

        textColorInactiveHexFormat = AppUtils.toHexColor(textColorInactive);

        updateNextTime();
    }

    @Override
    public void setItems(List<TimeTableRow> items) {
        super.setItems(items);
        // Cached strings are keyed by position, so they are dropped when the list changes.
        spannableCache.clear();
        updateNextTime();
    }

    public void updateNextTime() {
        if (searchNextTime)
            nextTime = TimeTableRow.findNextTimes(items);
    }

    private boolean isExpiredTime(Time time) {
        // Only minutes in the same hour count: with next time 14:25, 14:10 is expired while 13:50
        // is not, since whole earlier hours are greyed in getView.
        return nextTime != null && time != null &&
                nextTime.getHour() == time.getHour() && time.getMinute() < nextTime.getMinute();
    }

    public Time getNextTime() {
        return nextTime;
    }

    public int getNextTimeRowIndex() {
        // Without a next time the list starts at the first row.
        if (nextTime == null)
            return 0;

        return TimeTableRow.findRowIndex(items, nextTime);
    }

    private Spannable makeMinuteList(List<Time> times) {
        sb.setLength(0);

        int indexOfNextTime = -1;
        int pos = 0;

        // three characters for each minute: two digits plus a separating space
        for (Time time : times) {
            minuteText.setLength(0);

            minuteText.append(time.getFormattedMinute());
            if (time.isWheelchairBoard()) {
                minuteText.insert(0, "<u>").append("</u>");
            }
            if (isExpiredTime(time)) {
                minuteText.insert(0, "<font color='" + textColorInactiveHexFormat + "'>").append("</font>");
            }

            if (time.equals(nextTime)) {
                indexOfNextTime = pos;
            }

            sb.append(minuteText).append(" ");
            // The offset counts visible characters only, because the HTML tags disappear after
            // Html.fromHtml; minutes 05, 25, 45 with 25 next give offset 3, and the span covers
            // the two digits at 3 and 4.
            pos += 3;
        }

        // Trim to remove leading/trailing WS
        String minuteRow = sb.toString().trim();
        Spanned minuteRowHtml = Html.fromHtml(minuteRow);
        SpannableString builder = new SpannableString(minuteRowHtml);

        if (indexOfNextTime != -1) {
            builder.setSpan(new BackgroundColorSpan(Color.RED), indexOfNextTime, (indexOfNextTime + 2), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return builder;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeTableRow row = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.schedule_row, null);
            holder = new ViewHolder();
            holder.hourView = (TextView) convertView.findViewById(R.id.scheduleHour);
            holder.minutesView = (TextView) convertView.findViewById(R.id.scheduleMinutes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 counts as the first, odd row.
        convertView.setBackgroundColor((position % 2 == 0) ? backgroundColorOdd : backgroundColorEven);

        holder.hourView.setText(row.getFormattedHour());

        CharSequence minuteBuilder;
        // The row holding the next time is rebuilt on every bind and never cached, so its greying
        // and highlight follow nextTime; other rows are built once per position.
        if (nextTime != null && row.getHour() == nextTime.getHour()) {
            minuteBuilder = this.makeMinuteList(row.getTimes());
            holder.minutesView.setText(minuteBuilder, TextView.BufferType.SPANNABLE);
        } else {
            minuteBuilder = spannableCache.get(position, null);
            if (minuteBuilder == null) {
                minuteBuilder = this.makeMinuteList(row.getTimes());
                spannableCache.put(position, (Spannable) minuteBuilder);
            }
            holder.minutesView.setText(minuteBuilder, TextView.BufferType.SPANNABLE);
        }

        // Hours before the next time are greyed whole; in the current hour only the expired
        // minutes carry the grey font span.
        if (nextTime != null && row.getHour() < nextTime.getHour()) {
            holder.hourView.setTextColor(textColorInactive);
            holder.minutesView.setTextColor(textColorInactive);
        } else {
            holder.hourView.setTextColor(textColorActive);
            holder.minutesView.setTextColor(textColorActive);
        }

        return convertView;
    }

}
