/*
 * Shows stations as fixed-height text cells in a grid, where null entries serve as blank,
 * unselectable cells. Cells whose station the nearby-route tracker reports as near get a different
 * background.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;

import java.util.ArrayList;

import unnamed.NearbyRouteTracker;
import unnamed.StorageManager;

public class StationGridAdapter extends ArrayAdapter<Station> {
    public StorageManager fontHandler;
    public int colorNearest;

    public NearbyRouteTracker nearbyRouteHandler;

    public int stationsItemPaddingVertical;
    public int stationsItemPaddingHorizontal;

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Null entries fill gaps in the grid and can't be selected.
        return items.get(position) != null;
    }

    public StationGridAdapter(Context context, ArrayList<Station> items) {
        super(items);
        nearbyRouteHandler = NearbyRouteTracker.getInstance(context);
        fontHandler = StorageManager.getInstance(context);
        colorNearest = ContextCompat.getColor(context, R.color.highlight);
        // Paddings are read once here in pixels and reapplied on every bind.
        stationsItemPaddingVertical = context.getResources().getDimensionPixelSize(R.dimen.station_cell_padding_vertical);
        stationsItemPaddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.station_cell_padding_horizontal);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Station item = items.get(position);
        if (convertView == null) {
            // Layout params and typeface are set only when a cell is first created; recycled cells
            // keep them.
            TextView tv = (TextView) View.inflate(parent.getContext(), R.layout.station_grid_cell, null);

            int height = parent.getContext().getResources().getDimensionPixelSize(R.dimen.station_cell_height);

            // Cells span the column width and take a fixed height from a dimension resource.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, height
            );
            tv.setLayoutParams(params);
            tv.setTypeface(fontHandler.getTypeface("OpenSans-Regular.ttf"));
            convertView = tv;
        }

        ((TextView) convertView).setText(item != null ? item.getStopName() : "");
        // A null station shows an empty string, and the null is still passed to the nearby check.
        convertView.setBackgroundResource(nearbyRouteHandler.isStationNearby(item) ? R.drawable.station_cell_background_nearby : R.drawable.station_cell_background);
        // Applied after the background because setting a background drawable can replace the
        // view's padding with the drawable's own.
        convertView.setPadding(stationsItemPaddingHorizontal, stationsItemPaddingVertical, stationsItemPaddingHorizontal, stationsItemPaddingVertical);

        return convertView;
    }
}
