package unnamed;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager; it follows the pager through the page change callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
