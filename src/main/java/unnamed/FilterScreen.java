package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.views.LineFilter;

/**
 * The line number dial at the bottom of the screen. While it is shown, the first dialled digit
 * opens the line list, which the number then narrows.
 */
public class FilterScreen extends BaseScreen implements LineFilter.NumberChangeListener {

    public LineFilter lineFilter;

    public FilterScreen(Context context) {
        super(context, 4000, 3);
    }

    @Override
    public void onRemove(Bundle data) {
        lineFilter.removeListener(this);
    }

    @Override
    public void onPrepare(Bundle params) {
        // Screens with one id are equal, so this takes the place of a gone screen's dial.
        lineFilter.removeListener(this);
        lineFilter.addListener(this);
    }

    @Override
    public View getView() {
        if (lineFilter == null) {
            lineFilter = (LineFilter) View.inflate(getContext(), R.layout.filter_screen, null);
        }
        return lineFilter;
    }

    @Override
    public void onNumberCleared() {
    }

    @Override
    public void onNumberChanged(String newNumber) {
        if (!(BaseFragment.getCurrentFragment(getActivity()) instanceof RouteListFragment)) {
            RouteListFragment.show(getActivity());
        }
    }
}
