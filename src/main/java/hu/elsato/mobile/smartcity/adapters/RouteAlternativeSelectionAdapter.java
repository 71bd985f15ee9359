/*
 * Supplies rows for a selection list of route alternatives in which title entries head groups of
 * choices. Titles are disabled and drawn with their own layout, and the collapsed view never shows
 * a title but renders the entry after it through the same drop-down code.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.models.LineAlternative;

import java.util.List;

import unnamed.StorageManager;

public class RouteAlternativeSelectionAdapter extends ArrayAdapter<LineAlternative> {

    public StorageManager fontHandler;

    public RouteAlternativeSelectionAdapter(Context context, List<LineAlternative> items) {
        super(items);
        fontHandler = StorageManager.getInstance(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The bounds check lets getView pass a position one past the end, and title entries can't
        // be selected.
        return position < getCount() && !(items.get(position) instanceof LineAlternative.Title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A title at position 0 shows the item at 1 instead; if the title is last, the bumped
        // position equals getCount and an empty View is returned.
        if (!isEnabled(position)) {
            position++;
        }
        if (position < getCount()) {
            return getDropDownView(position, convertView, parent);
        }
        return new View(parent.getContext());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LineAlternative item = items.get(position);

        TextView v = ((TextView) convertView);

        if (item instanceof LineAlternative.Title) {
            // title of child group: style differently
            if (v == null || v.getTag() != LineAlternative.Title.class) {
                v = (TextView) View.inflate(parent.getContext(), R.layout.alternative_title, null);
                // The tag records which layout a view was inflated from, so a recycled view is
                // reused only for an entry of the same kind.
                v.setTag(LineAlternative.Title.class);
            }
        } else {
            // normal list item
            if (v == null || v.getTag() != LineAlternative.class) {
                v = (TextView) View.inflate(parent.getContext(), R.layout.alternative_item, null);
                v.setTag(LineAlternative.class);
            }
        }

        v.setTypeface(fontHandler.getTypeface("OpenSans-Regular.ttf"));
        v.setText(item.toString());
        return v;
    }
}
