/*
 * ViewPager that takes part in touch handling only when there is a page to move to in at least one
 * direction. With a single page, every touch passes to the children.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager, amely csak akkor kezeli az érintést, ha van hova lapozni.
 *
 */
public class FixedViewPager extends ViewPager {

	public FixedViewPager(Context context) {
		super(context);
	}
	
	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		// Exceptions from ViewPager's interception are logged and the touch is then treated as not
		// intercepted.
		if (this.canScrollHorizontally(1) || this.canScrollHorizontally(-1)) {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuit: super.onTouchEvent is never called when paging is impossible, and the
		// event is reported as unhandled.
		return (this.canScrollHorizontally(1) || this.canScrollHorizontally(-1)) && super.onTouchEvent(event);
	}

	
}
