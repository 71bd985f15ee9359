/*
 * Shows one favorite as a pager card and keeps its text in step with the shared FavoritePlanner.
 * The constructor registers the item as the favorite's status listener, getView inflates the card
 * and renders the current status at once, and each status change rewrites the trip text. That text
 * is built from the planner's results for the favorite.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.models.Favorite;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;

import java.util.List;

/**
 * The card of one favorite: its name, destination and the trip FavoritePlanner planned to it,
 * updated whenever the plan's status changes.
 */
public class FavoriteItem extends PagerItem implements FavoritePlanner.StatusListener {

    public Context context;
    public Favorite favorite;
    public FavoritePlanner planner;
    public TextView tripView;

    public FavoriteItem(Context context, Favorite favorite) {
        this.context = context;
        this.favorite = favorite;
        planner = FavoritePlanner.getInstance(context);
        // Registered before any view exists; onStatusChanged ignores calls until getView has set
        // tripView.
        planner.setListener(favorite, this);
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public List<PlannerResultBase> getPlan() {
        return planner.getResults(favorite);
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_card, parent, false);
        ((TextView) view.findViewById(R.id.cardTitle)).setText(favorite.getName());
        tripView = view.findViewById(R.id.cardText);
        // Renders right away, so the card shows the planner's current state without waiting for
        // the next change.
        onStatusChanged(favorite, planner.getPlanStatus(favorite));
        return view;
    }

    @Override
    public void onStatusChanged(Favorite favorite, int status) {
        if (tripView == null) {
            return;
        }
        List<PlannerResultBase> plan = getPlan();
        String text;
        // Status 2 wins over any plan; otherwise a non-empty plan is shown whatever the status,
        // and only without one does status 1 or any other status pick the fallback text.
        if (status == 2) {
            text = context.getString(R.string.favorite_on_the_spot);
        } else if (plan != null && !plan.isEmpty()) {
            text = describeTrip(plan);
        } else if (status == 1) {
            text = context.getString(R.string.favorite_no_trip);
        } else {
            text = context.getString(R.string.favorite_planning);
        }
        tripView.setText(favorite.getDestinationName() + "\n" + text);
    }

    /**
     * For example "08:05 - 08:31  M2 4".
     */
    public static String describeTrip(List<PlannerResultBase> plan) {
        String departure = null;
        StringBuilder lines = new StringBuilder();
        for (PlannerResultBase leg : plan) {
            if (departure == null) {
                departure = leg.getDepartureDateFormatted();
            }
            if (leg instanceof PlannerResultTransit) {
                lines.append(' ').append(((PlannerResultTransit) leg).getLine().getShortName());
            }
        }
        // Callers pass a non-empty plan, as onStatusChanged does. The departure is the first leg's
        // that has one, and the arrival is the last leg's; legs 08:05–08:20 on foot and
        // 08:20–08:31 on M2 give "08:05 - 08:31 M2".
        String arrival = plan.get(plan.size() - 1).getArrivalDateFormatted();
        return ((departure == null ? "" : departure + " - ") + (arrival == null ? "" : arrival) + lines).trim();
    }
}
