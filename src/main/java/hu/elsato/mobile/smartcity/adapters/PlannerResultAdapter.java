/*
 * Renders each leg of a planned route in a two-line row and picks the text by leg type. Transit
 * legs show their times, line, head sign and stops; every other leg is handled as walking and
 * shows its HTML instruction. The click listener is kept in a field and read at tap time, so
 * setting it after rows exist still takes effect.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.models.PlannerResultWalking;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;

import java.util.List;

/**
 * Lists the legs of one planned route. The header row of a leg shows its times and line; on a
 * transit leg a tap on it goes to the TransitTimeClickListener.
 */
public class PlannerResultAdapter extends ArrayAdapter<PlannerResultBase> {

    public interface TransitTimeClickListener {
        void onTransitTimeClick(PlannerResultTransit result, View view);
    }

    public Context context;
    public TransitTimeClickListener transitTimeClickListener;

    public PlannerResultAdapter(Context context, List<PlannerResultBase> route) {
        super(route);
        this.context = context;
    }

    public void setOnTransitTimeClickListener(TransitTimeClickListener listener) {
        this.transitTimeClickListener = listener;
    }

    public void setRoute(List<PlannerResultBase> route) {
        setItems(route);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        final PlannerResultBase item = getItem(position);
        TextView header = view.findViewById(android.R.id.text1);
        TextView details = view.findViewById(android.R.id.text2);

        // A leg without times (a walk before the first transit) shows only its line or nothing.
        String times = item.getDepartureDateFormatted() == null ? "" : item.getDepartureDateFormatted()
                + (item.getArrivalDateFormatted() == null ? "" : " - " + item.getArrivalDateFormatted());
        // The line-type icon is set on every bind, so a recycled row never keeps the previous
        // leg's icon.
        header.setCompoundDrawablesWithIntrinsicBounds(SmartCity2Resource.getLineTypeIconInSize(context, item.getLineType()), null, null, null);
        // A recycled row may still carry a transit leg's click handler, so it is cleared before
        // binding. Only the transit branch sets a new one, and setOnClickListener makes the header
        // clickable again.
        header.setOnClickListener(null);
        header.setClickable(false);

        if (item instanceof PlannerResultTransit) {
            final PlannerResultTransit transit = (PlannerResultTransit) item;
            // With times "10:02 - 10:15", short name "7" and head sign "X", the header reads
            // "10:02 - 10:15  7 → X". When the departure is null, times is empty even if an
            // arrival exists.
            header.setText(times + "  " + transit.getLine().getShortName() + " \u2192 " + transit.getHeadSign());
            details.setText(transit.getDepartureStop().getName() + " \u2192 " + transit.getArrivalStop().getName());
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (transitTimeClickListener != null) {
                        transitTimeClickListener.onTransitTimeClick(transit, v);
                    }
                }
            });
        } else {
            header.setText(times);
            // Every leg that is not transit must be a PlannerResultWalking, because it is cast
            // without a check.
            String instruction = ((PlannerResultWalking) item).getInstruction();
            // A null instruction sets the text to null, so a recycled row keeps none of the
            // previous leg's details.
            details.setText(instruction == null ? null : Html.fromHtml(instruction));
        }

        return view;
    }
}
