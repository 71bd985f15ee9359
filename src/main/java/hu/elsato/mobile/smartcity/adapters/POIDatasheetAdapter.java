/*
 * Fills a platform two-line list row for each datasheet entry, with the title on the first line
 * and the value on the second.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.models.poi.POIResultAction;
import hu.elsato.mobile.smartcity.models.poi.POIResultBase;

import java.util.List;

/**
 * Lists a POI's datasheet rows: the title, its value below it, and the icon of an action row.
 */
public class POIDatasheetAdapter extends ArrayAdapter<POIResultBase> {

    public POIDatasheetAdapter(List<POIResultBase> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        POIResultBase item = getItem(position);
        TextView titleView = view.findViewById(android.R.id.text1);
        titleView.setText(item.getTitle());
        // Only action rows get a left icon. Passing 0 clears any icon, which matters because a
        // recycled row may have shown an action's icon before.
        titleView.setCompoundDrawablesWithIntrinsicBounds(item instanceof POIResultAction ? ((POIResultAction) item).getIcon() : 0, 0, 0, 0);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getValue());

        return view;
    }
}
