/*
 * Shows routes as list rows and narrows them by the route number typed so far. allRoutes keeps the
 * full list while the base class's items holds what is shown. setItems replaces both, while
 * filterByNumber rebuilds only the shown list from allRoutes, so each new filter starts from every
 * route and not from the previous result.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The line list: one row per route with its type icon, short name and description. filterByNumber
 * keeps the routes whose number starts with the dialled digits.
 */
public class LineAdapter extends ArrayAdapter<Route> {

    public List<Route> allRoutes;

    public LineAdapter(List<Route> routes) {
        super(routes);
        allRoutes = routes;
    }

    @Override
    public void setItems(List<Route> routes) {
        allRoutes = routes;
        super.setItems(routes);
    }

    public void filterByNumber(String number) {
        List<Route> filtered = new ArrayList<>();
        if (allRoutes != null) {
            for (Route route : allRoutes) {
                // The number is compared as text. With number "1", routes whose short-name value
                // is 12 or 100 are kept and 21 is not; an empty number keeps every route.
                if (String.valueOf(route.getShortNameValue()).startsWith(number)) {
                    filtered.add(route);
                }
            }
        }
        // Calls the base setItems on purpose, because this class's override would overwrite
        // allRoutes with the filtered list and later filters could then only narrow further.
        super.setItems(filtered);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.line_item, null);
        }
        Route route = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(SmartCity2Resource.getNewIconDrawable(parent.getContext(), route.getTypeNormalized()));
        ((TextView) convertView.findViewById(R.id.routeShortName)).setText(route.getShortName());
        ((TextView) convertView.findViewById(R.id.routeDescription)).setText(route.getDescription());
        return convertView;
    }
}
