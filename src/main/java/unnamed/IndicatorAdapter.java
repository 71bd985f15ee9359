package unnamed;

import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that also gives CustomViewPageIndicator one tab view per page and the paint drawn
 * over each tab.
 */
public abstract class IndicatorAdapter extends PagerAdapter {

    /**
     * Returns the tab view of the page at position; the indicator adds it to parent itself.
     */
    public abstract View getView(int position, ViewGroup parent);

    /**
     * Returns the paint drawn over the tab at position, or null to draw nothing over it.
     */
    public abstract Paint getDividerPaint(int position, int currentPage);
}
