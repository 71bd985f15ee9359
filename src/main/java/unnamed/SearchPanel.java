package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import hu.elsato.mobile.smartcity.R;

/**
 * The planner's box at the top: the start and destination fields, "my location" and the
 * departure time buttons. PlannerFragment binds its views.
 */
public class SearchPanel extends BaseScreen {

    public View rootView;

    public SearchPanel(FragmentActivity activity) {
        super(activity, 1000, 1);
    }

    /**
     * An expanded panel is an active box, so the activity leaves back presses to it.
     */
    public void setExpanded(boolean expanded) {
        active = expanded;
    }

    @Override
    public void onRemove(Bundle data) {
    }

    @Override
    public void onPrepare(Bundle params) {
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.search_panel, null);
            rootView.setId(getId());
        }
        return rootView;
    }
}
