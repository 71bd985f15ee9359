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
    public void onLoad(Bundle data) {
    }

    @Override
    public void onPrepare(Bundle params) {
        // Measured before the screens read its height, which its fixed-height rows keep whatever
        // the spinner is to show.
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
