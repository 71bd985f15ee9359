package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * One card of the favorites pager.
 */
public abstract class PagerItem {

    /**
     * Builds the card's view; the adapter adds it to parent.
     */
    public abstract View getView(ViewGroup parent);
}
