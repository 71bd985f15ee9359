/*
 * Shows route planner results as pages in a ViewPager inside a sheet that slides between an
 * expanded and a collapsed position. The constructor derives heights and offsets from the window
 * and status bar and builds the slide animations, while the views are inflated lazily by
 * ensureViewCreated, which both getView and updateAdapter call. addResultPage appends a page and
 * refreshes the adapter. Flings on the page indicator call expand or collapse, whose animation
 * ends set the root top margin that isExpanded reads and then notify the SheetStateListener. Page
 * selections and item clicks go to the ResultSelectionListener.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.adapters.PlannerResultAdapter;
import hu.elsato.mobile.smartcity.indicators.CustomViewPageIndicator;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that pages through route planner results.
 */
public class PlannerResultsSheet extends BaseScreen {

    /**
     * Each sheet builds its own expand and collapse animations from its own heights; the slide-in
     * animation is shared by all instances.
     */
    public Animation expandAnimation;
    public Animation collapseAnimation;
    public static Animation slideInAnimation;

    public interface SheetStateListener {
        /**
         * Called when result sheet is opened fully.
         */
        public void onOpen();
        /**
         * Called when result sheet is fully closed.
         */
        public void onClose();

    }

    public interface ResultSelectionListener {
        /**
         * Called when the first result page is added or a page is selected.
         *
         * @param result list of the current results
         */
        public void onResultsChanged(List<PlannerResultBase> result);
        /**
         * Called when a result is selected in the list.
         *
         * @param result the selected result
         */
        public void onResultSelected(PlannerResultBase result);

    }

    /**
     * Starts true, so the toggle button is shown unless setVisible(false) is called.
     */
    public boolean visible = true;
    public View rootView;
    public ImageButton toggleButton;
    public ViewPager viewPager;
    public RouteListPagerAdapter resultAdapter;
    public CustomViewPageIndicator pageIndicator;

    /**
     * Each flag is set when its animation starts and cleared in that animation's onAnimationEnd;
     * collapse and getPeekHeight read them to tell a running animation from a settled margin.
     */
    public boolean expanding;
    public boolean collapsing;

    /**
     * Indexed by pager position, as onPageSelected reads resultPages.get(position) for the
     * selected page.
     */
    public ArrayList<List<PlannerResultBase>> resultPages;

    public ResultSelectionListener selectionListener;
    public SheetStateListener sheetListener;
    public PlannerResultAdapter.TransitTimeClickListener resultClickListener;
    public ViewGroup.LayoutParams pagerLayoutParams;
    /**
     * Set to expandedHeight - collapsedHeight; it becomes the pager height and the basis of both
     * offsets.
     */
    public int contentHeight;
    public ViewGroup.MarginLayoutParams rootLayoutParams;
    /**
     * With an expanded height of 1200, a peek height of 200 and a status bar of 50, contentHeight
     * is 1000, hideOffset is -950 and showOffset is 950.
     */
    public int hideOffset;
    public int showOffset;
    public int statusBarHeight;
    public int expandedHeight;
    public int collapsedHeight;
    public GestureDetector gestureDetector;
    public OnClickListener buttonClickListener;
    public ImageView dragHandle;
    /**
     * Highest page position logged so far; only a larger position logs a new event, so position 0
     * is never logged.
     */
    public int selectedIndex = 0;

    public PlannerResultsSheet(FragmentActivity activity) {
        super(activity, 1001, 1);


        // Only KitKat and later count the status bar, matching the toggle button margin set in
        // ensureViewCreated; earlier versions use 0.
        statusBarHeight = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? AppUtils.getStatusBarHeight(activity) : 0;

        // getHeight returns 0 for a decor view that has not been laid out yet, and expandedHeight
        // is then 0 as well.
        expandedHeight = computeMaxHeight(getActivity());
        collapsedHeight = activity.getResources().getDimensionPixelSize(R.dimen.results_sheet_peek_height);
        contentHeight = expandedHeight - collapsedHeight;
        hideOffset = - contentHeight  + statusBarHeight;
        showOffset = -hideOffset;
        rootLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expandedHeight);

        resultPages = new ArrayList<>();
        gestureDetector = new GestureDetector(activity, gestureListener);

        // Expand moves the view by showOffset from where it is laid out and collapse moves it by
        // hideOffset, each over 400 ms; fill-before applies the start transform before the
        // animation begins.
        if (expandAnimation == null) {
            expandAnimation = new TranslateAnimation(0, 0, 0, showOffset);
            expandAnimation.setDuration(400);
            expandAnimation.setFillEnabled(true);
            expandAnimation.setFillBefore(true);
        }
        if (collapseAnimation == null) {
            collapseAnimation = new TranslateAnimation(0, 0, 0, hideOffset);
            collapseAnimation.setDuration(400);
            collapseAnimation.setFillEnabled(true);
            collapseAnimation.setFillBefore(true);
        }
        // Static, so the first sheet loads it and every later sheet reuses the same instance.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drag_handle_slide_in);
        }
    }

    /**
     * Returns 0 for a null activity; otherwise 66% of the decor view height, truncated, so 1920
     * gives 1267.
     */
    public static int computeMaxHeight(FragmentActivity activity) {
        if (activity == null)
            return 0;

        View view = activity.getWindow().getDecorView();
        return (int)(0.66f * view.getHeight());
    }

    @Override
    public void onRemove(Bundle savedInstanceState) {
    }

    @Override
    public void onPrepare(Bundle args) {

    }

    @Override
    public View getView() {
        // The first call inflates the layout; later calls return the same root view.
        ensureViewCreated();
        return rootView;
    }

    /**
     * Assigns a listener which will be used when 'toggle' button is pressed.
     * @param l listener to use, or null
     */
    public void setButtonClickListener(OnClickListener l) {
        buttonClickListener = l;
    }

    public void setSheetListener(SheetStateListener listener) {
        this.sheetListener = listener;
    }

    /**
     * Assigns an interface listener to implement which will be used when result pages are changed or selected.
     */
    public void setSelectionListener(ResultSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Assigns an interface listener to implement which will be used when result item header is pressed.
     */
    public void setResultClickListener(PlannerResultAdapter.TransitTimeClickListener listener) {
        resultClickListener = listener;
    }

    /**
     * Only the first page is reported right away; later pages reach the selection listener when
     * the pager selects them. updateAdapter then builds or refreshes the adapter and inflates the
     * views if needed.
     */
    public void addResultPage(List<PlannerResultBase> page) {
        resultPages.add(page);
        if (resultPages.size() == 1 && selectionListener != null) {
            selectionListener.onResultsChanged(page);
        }
        updateAdapter();
    }

    /**
     * Shows or hides the toggle button.
     */
    public void setVisible(boolean v) {
        visible = v;
        updateToggleVisibility();
    }

    /**
     * Scrolls the visible result page list to the given position.
     */
    public void scrollToPage(int position) {
        // Page views are found by a tag equal to their pager index; if the current page has no
        // such view, or it is not a ListView, nothing scrolls.
        View pageView = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (pageView != null && pageView instanceof ListView) {
            ((ListView) pageView).setSelection(position);
        }
    }

    /**
     * Expands the bottom sheet.
     * @return true if the expand animation was started
     */
    public boolean expand() {

        // A new sheet has top margin 0 and already counts as expanded, so expand does nothing
        // until a collapse has set the margin to hideOffset.
        if (!isExpanded()) {
            expanding = true;
            // animate here
            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Once the translation ends, the top margin is reset to 0 so the laid-out
                    // position matches where the animation left the view; onOpen is posted to run
                    // after that layout change.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                    params.topMargin = 0;
                    rootView.setLayoutParams(params);
                    expanding = false;
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sheetListener != null) {
                                sheetListener.onOpen();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ((ViewGroup)rootView.getParent()).setClipToPadding(false);
            // Turned on here and off again in collapse, so it stays on only while the sheet is
            // open.
            pageIndicator.setIndicatorDispatchEventEnabled(true);
            rootView.startAnimation(expandAnimation);
            return true;
        }
        return false;
    }

    /**
     * Collapses the bottom sheet.
     * @return true if the collapse animation was started
     */
    public boolean collapse() {

        // The collapsing check keeps repeated flings from restarting the collapse while it runs.
        if (isExpanded() && !isCollapsing()) {
            collapsing = true;
            // animate here
            collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                    // The collapsed margin stays after the animation, so isExpanded is false until
                    // the sheet is expanded again.
                    params.topMargin = hideOffset;
                    rootView.setLayoutParams(params);
                    collapsing = false;
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sheetListener != null) {
                                sheetListener.onClose();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (rootView != null && rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).setClipToPadding(false);
            }
            pageIndicator.setIndicatorDispatchEventEnabled(false);
            rootView.startAnimation(collapseAnimation);

            return true;
        }
        return false;
    }

    /**
     * Returns the expanded height while the sheet is open or expanding, else the collapsed height.
     */
    public int getPeekHeight() {
        // While collapsing, the margin is still 0, but the collapsing flag makes this return
        // collapsedHeight; while expanding, the margin is still hideOffset, but the expanding flag
        // makes it return expandedHeight.
        return (isExpanded() || expanding) && !collapsing ? expandedHeight : collapsedHeight;
    }

    /**
     * Each part is created once and guarded by its own null check. The drag handle lookup and its
     * slide-in animation, however, are scheduled on every call, so each getView call replays the
     * animation.
     */
    public final void ensureViewCreated() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.results_sheet, null);
            rootView.setId(getId());

            // MATCH_PARENT wide and expandedHeight tall; its top margin starts at 0 and is the
            // value isExpanded reads.
            rootView.setLayoutParams(rootLayoutParams);
            if (analytics != null) {
                analytics.register(this);
            }
        }
        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.pager);
            pagerLayoutParams = viewPager.getLayoutParams();
            // The pager gets only contentHeight, the part of the sheet beyond the peek height.
            pagerLayoutParams.height = contentHeight;
            viewPager.setLayoutParams(pagerLayoutParams);

            // 12 dp converted to pixels for the display density, for example 36 px at a density of
            // 3.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);

            // The nested ensureViewCreated call inside updateAdapter finds rootView and viewPager
            // already set, so it sets up the toggle button and drag handle before the adapter is
            // built.
            updateAdapter();
        }
        if (toggleButton == null) {
            toggleButton = (ImageButton) rootView.findViewById(R.id.toggle);
            updateToggleVisibility();
            toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onClick(v);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toggleButton.getLayoutParams();
                // Pushes the toggle below the status bar, by the same height that the constructor
                // added into hideOffset.
                params.topMargin = statusBarHeight;
                toggleButton.setLayoutParams(params);
            }
        }

        dragHandle = (ImageView) rootView.findViewById(R.id.dragHandle);
        UiRunner.runWhenReady(rootView, new Runnable() {
            @Override
            public void run() {
                dragHandle.startAnimation(slideInAnimation);
            }
        });
    }

    /**
     * Flings that move more than 80 px sideways are not consumed. Otherwise, a fling that ends
     * higher than it started collapses the sheet (start y 500, end y 300), and any other fling
     * expands it.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int xDif = (int) Math.abs(e2.getX() - e1.getX());
            if (xDif > 80) {
                return false;
            }
            if (e2.getY() < e1.getY()) {
                collapse();
            } else {
                expand();
            }
            return true;
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page list at the selected position is passed on as the current results.
            List<PlannerResultBase> route = resultPages.get(position);
            if (route != null && selectionListener != null) {
                selectionListener.onResultsChanged(route);
            }
            // Selecting 2, then 1, then 2 logs only once, because position must exceed the highest
            // index logged so far.
            if (analytics != null && position > selectedIndex) {
                selectedIndex = position;
                analytics.logEvent("planning_result_alternative", "index", String.valueOf(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public boolean isCollapsing() {
        return collapsing;
    }

    public boolean isExpanded() {
        if (rootView == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // Counts as expanded only at margin 0 or showOffset; a sheet without a root view counts as
        // not expanded.
        return params.topMargin == 0 || params.topMargin == showOffset;
    }

    public void updateAdapter() {
        ensureViewCreated();

        // The first call builds the adapter, binds the indicator at page 0 and routes the
        // indicator's touches to the gesture detector and its page changes to pageChangeListener.
        // Later calls hand over the page list again and repopulate the indicator.
        if (resultAdapter == null) {
            resultAdapter = new RouteListPagerAdapter(getContext(), resultPages);
            // resultClickListener is read only here, so setResultClickListener must be called
            // before the first getView or addResultPage to take effect.
            resultAdapter.setTransitTimeListener(resultClickListener);
            resultAdapter.setItemClickListener(new RouteListPagerAdapter.OnRouteClickListener() {
                @Override
                public void onRouteClick(PlannerResultBase route) {
                    if (selectionListener != null) {
                        selectionListener.onResultSelected(route);
                    }
                }
            });
            viewPager.setAdapter(resultAdapter);
            pageIndicator = (CustomViewPageIndicator) rootView.findViewById(R.id.indicator);
            pageIndicator.bind(viewPager, 0);
            pageIndicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            pageIndicator.setOnPageChangeListener(pageChangeListener);

        } else {
            resultAdapter.setRoutes(resultPages);
            pageIndicator.populate();
        }

    }

    /**
     * Does nothing before the toggle is inflated; ensureViewCreated calls it right after the
     * lookup, so an earlier setVisible still applies.
     */
    public final void updateToggleVisibility() {
        if (toggleButton != null) {
            toggleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static Animation getSlideInAnimation() {
        return slideInAnimation;
    }
}
