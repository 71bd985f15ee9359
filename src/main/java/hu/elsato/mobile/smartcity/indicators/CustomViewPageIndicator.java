package hu.elsato.mobile.smartcity.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import unnamed.IndicatorAdapter;
import unnamed.PageIndicator;

/**
 * Horizontally scrolling tab indicator bound to a ViewPager. Supports arbitrary numbers of tabs.
 */
public class CustomViewPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * The tab's index in its parent is taken as the page index. The reselect callback fires only
	 * when the clicked tab was already the pager's current page.
	 */
	public final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				int oldSelected = pager.getCurrentItem();
				int newSelected = parent.indexOfChild(v);
				pager.setCurrentItem(newSelected);
				if (oldSelected == newSelected && tabReselectedListener != null) {
					tabReselectedListener.onTabReselected(newSelected);
				}
			}
		}
	};

	public final LinearLayout tabContainer;
	public ViewPager pager;
	/**
	 * Each instance keeps its own selected index.
	 */
	public int currentItem;
	public ViewPager.OnPageChangeListener pageChangeListener;

	public OnTabReselectedListener tabReselectedListener;
	public boolean dispatchEventEnabled = true;
	public Runnable scrollRunnable;

	/**
	 * Event interface
	 */
	public interface OnTabReselectedListener {
		void onTabReselected(int tabPosition);
	}

	public IndicatorAdapter adapter;
	public View.OnTouchListener touchListener;
	public GestureDetector gestureDetector;

	public CustomViewPageIndicator(Context context) {
		this(context, null);
	}

	public CustomViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);

		tabContainer = new LinearLayout(context);
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Returns the scroll x that puts the tab's centre in the middle of this view. For example,
	 * left 300, width 100 and view width 400 give 300 - 150 = 150. A null tab gives 0, the start
	 * of the strip.
	 */
	public final int getCenterOffset(View tab) {
		if (null == tab) {
			return 0;
		}
		return tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tabs are stretched to fill the viewport only when the parent fixes our width exactly.
		boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(currentItem);
		}
	}

	/**
	 * Tabs are appended in adapter order, so child index equals page index. The click listener and
	 * setCurrentItem rely on this.
	 */
	public final void addTab(int index) {
		View tabViewLayout = adapter.getView(index, tabContainer);
		tabViewLayout.setFocusable(true);
		tabViewLayout.setOnClickListener(tabClickListener);

		tabContainer.addView(tabViewLayout);
	}

	public void populate() {
		tabContainer.removeAllViews();
		// The pager's adapter must be an IndicatorAdapter, or this cast throws. With no adapter,
		// the strip is left empty.
		adapter = (IndicatorAdapter) pager.getAdapter();
		final int count = adapter != null ? adapter.getCount() : 0;

		for (int i = 0; i < count; i++) {
			addTab(i);
		}
		// A stored index at or past the count is pulled back to the last tab, or to 0 without tabs.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		setCurrentItem(currentItem);
		requestLayout();
	}

	public final void updateScrollOffset(final int position, final float offset) {
		// Offsets outside 0..1, NaN included, are ignored.
		if (!(offset >= 0 && offset <= 1)) {
			return;
		}
		float realOffset = offset;

		if (position < currentItem) {
			// Scrolling towards a tab on the left: measure the offset from the other side
			realOffset = 1 - realOffset;

		}
		int nextIndex = position;
		// The target is the tab to the right, unless the current tab is the last one.
		if (position >= currentItem && currentItem != tabContainer.getChildCount() - 1) {
			nextIndex++;
		}

		final View currentTab = tabContainer.getChildAt(currentItem);
		final View nextTab = tabContainer.getChildAt(nextIndex);

		// A runnable already pending is reposted as it is. It keeps the tabs and ratio captured
		// when it was created, not those of this call.
		if (scrollRunnable == null) {
			final float ratio = realOffset;
			scrollRunnable = new Runnable() {
				@Override
				public void run() {
					final int nextTabCenterOffset = getCenterOffset(nextTab);
					final int currentTabCenterOffset = getCenterOffset(currentTab);
					// Interpolates between the two centring offsets. For example, current 100,
					// next 300 and ratio 0.25 give 100 + 50 = 150.
					final int scrollAmount = currentTabCenterOffset + (int) ((nextTabCenterOffset - currentTabCenterOffset) * ratio);
					smoothScrollTo(scrollAmount, 0);
					// Cleared so that the next update builds a runnable with fresh values.
					scrollRunnable = null;
				}
			};
		}
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll removed on detach is queued again once the view is back in a window.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * The parameter shadows the field, which is why the field is named through this below.
	 * If the pager is already bound, setViewPager does nothing and only the selection and scroll
	 * change.
	 */
	public void bind(ViewPager updatedViewPager, int currentItem) {
		setViewPager(updatedViewPager);
		setCurrentItem(currentItem);
		updateScrollOffset(this.currentItem, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateScrollOffset(position, positionOffset);
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	public void setCurrentItem(int item) {
		if (isInEditMode()) {
			return;
		}
		if (pager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Throws before any state changes when no pager is bound. In the layout editor the call
		// does nothing.
		currentItem = item;
		pager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			// Exactly one tab ends up selected, or none if the item is out of range.
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
		}
		invalidate();
	}

	@Override
	public void dispatchDraw(android.graphics.Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = tabContainer.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				// Runs after the children are drawn, so the rectangles cover the tabs. A null
				// paint skips that tab.
				Paint paint = adapter.getDividerPaint(i, currentItem);
				if (paint != null) {
					View tabView = tabContainer.getChildAt(i);
					canvas.drawRect(tabView.getLeft(), tabView.getTop(), tabView.getRight(), tabView.getBottom(), paint);
				}
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener tabReselectedListener) {
		this.tabReselectedListener = tabReselectedListener;
	}

	public void setIndicatorDispatchEventEnabled(boolean enabled) {
		this.dispatchEventEnabled = enabled;
	}

	public void setViewPager(ViewPager view) {
		// Rebinding the same pager is a no-op, so nothing is repopulated.
		if (pager == view) {
			return;
		}
		if (pager != null) {
			//Clear us from the old pager.
			pager.setOnPageChangeListener(null);
		}

		// The adapter is checked before the pager is replaced.
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		pager = view;
		// This replaces any listener on the pager. Other listeners must go through
		// setOnPageChangeListener here, which forwards every callback.
		pager.setOnPageChangeListener(this);
		populate();
		updateScrollOffset(currentItem, 0);
	}

	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public long lastDownTime = 0;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (dispatchEventEnabled && pager != null) {
				// The down event goes to the pager once per gesture, keyed by its down time. Every
				// move event is forwarded.
				if (lastDownTime != e1.getDownTime()) {
					lastDownTime = e1.getDownTime();
					pager.dispatchTouchEvent(e1);
				}
				pager.dispatchTouchEvent(e2);
			}
			Log.d("Scroll", "" + distanceX);
			return true;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			// The listener gets a copy of the event, and its return value is ignored, so it can
			// only observe. The copy is recycled once the listener returns.
			MotionEvent copy = MotionEvent.obtain(ev);
			touchListener.onTouch(this, copy);
			copy.recycle();
		}
		try {
			// While forwarding is on with a pager bound, every event is consumed here. The detector
			// hands a scroll to the pager, and the tabs then get a cancel, so a swipe clicks no
			// tab; a tap reaches the tabs. Only end-of-gesture events reach the pager directly.
			if (dispatchEventEnabled && pager != null) {
				if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
					pager.dispatchTouchEvent(ev);
				}
				if (gestureDetector.onTouchEvent(ev)) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else {
					super.dispatchTouchEvent(ev);
				}
				return true;
			} else {
				return super.dispatchTouchEvent(ev);
			}
		} catch (IllegalArgumentException ex) {
			// treated as not handled
		}
		// An IllegalArgumentException thrown while dispatching is reported as not handled.
		return false;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}
}
