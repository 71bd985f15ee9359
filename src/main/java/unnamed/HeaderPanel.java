package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import hu.elsato.mobile.smartcity.R;

/**
 * The line header on top of the stops and schedule screens: the line's icon and short name, and
 * the spinner of its stop sequences.
 */
public class HeaderPanel extends BaseScreen {

    public View view;

    public HeaderPanel(Context context) {
        super(context, 6000, 1);
    }

    @Override
    public void onRemove(Bundle data) {
    }

    @Override
    public void onPrepare(Bundle params) {
        // Measured here, before the stops and schedule screens read its height. Its rows have fixed
        // heights, so the height holds before the spinner gets its entries.
        getView().measure(0, 0);
    }

    @Override
    public View getView() {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.header_panel, null);
        }
        return view;
    }
}
