/*
 * Robolectric tests of the home-screen journey planner. They cover address search, planning on the
 * sample line, the result tabs, the clear icon, the supported area and POI markers. setUp sets the
 * clock to Wednesday morning, builds a new UpdateManager, starts the local update server and keeps
 * the launched activity's PlannerFragment. The static helpers wednesdayMorning, search and pickers
 * are shared with FavoritesTest. Touch helpers dispatch events through the window, and frames
 * draws the decor view while advancing the looper, so that animated scrolls and slides complete.
 */
package hu.elsato.mobile.smartcity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.api.SmartCity2APITest;
import hu.elsato.mobile.smartcity.api.models.poi.POI;
import hu.elsato.mobile.smartcity.indicators.CustomViewPageIndicator;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.models.poi.POIResultAction;
import hu.elsato.mobile.smartcity.models.poi.POIResultActionRouteplan;
import hu.elsato.mobile.smartcity.views.PlannerEditText;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.HostMap;
import standin.Start;
import standin.UpdateServer;
import unnamed.AddressPicker;
import unnamed.Marker;
import unnamed.PlannerFragment;
import unnamed.PlannerResultsSheet;
import unnamed.RouteListFragment;
import unnamed.RouteListPagerAdapter;
import unnamed.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journey planner on the home screen: addresses, planning, the bounds, and the POIs. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed") // so that the planners read the test's clock
public class PlannerTest {

    private UpdateServer server;
    private MainActivity activity;
    private PlannerFragment planner;

    /** Sets the test's clock to a Wednesday, 10:00 in Budapest, when the sample lines run. */
    static void wednesdayMorning() {
        // The clock is advanced by the gap between WEDNESDAY and the current uptime, so uptime
        // then equals WEDNESDAY. For example, at uptime 100 it moves forward by WEDNESDAY − 100.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SmartCity2APITest.WEDNESDAY - SystemClock.uptimeMillis()));
    }

    @Before
    public void setUp() throws Exception {
        wednesdayMorning();
        new UpdateManager(RuntimeEnvironment.getApplication());
        server = new UpdateServer(new File("stubs/data"));
        activity = Start.start(server.getUrl());
        planner = (PlannerFragment) activity.getCurrentFragment();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the text into the field and searches it, as the keyboard's search key does. */
    static void search(TextView field, String text) throws InterruptedException {
        field.setText(text);
        // IME_ACTION_SEARCH runs the field's editor-action handling, just as the keyboard's search
        // key does. The settle afterwards lets the address lookup answer.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LinesTest.settle();
    }

    @Test
    public void plansBetweenTwoAddressesWithTheSampleLine() throws Exception {
        search(planner.fromEditText, "Vörösmarty tér");
        search(planner.toEditText, "Andrássy út 60");
        // The dial gives way to PLAN, so a touch on PLAN reaches it.
        assertNull(activity.findViewById(R.id.lineFilter));
        LinesTest.touch(activity, planner.planButton);
        LinesTest.settle();

        assertTrue(activity.controlLayout.getCurrentControlBoxes().contains(planner.resultsPanel));
        List<String> lines = new ArrayList<>();
        // Only transit legs are collected, so walking legs do not appear in the expected list of
        // lines.
        for (PlannerResultBase leg : planner.resultsPanel.resultPages.get(0)) {
            if (leg instanceof PlannerResultTransit) {
                lines.add(((PlannerResultTransit) leg).getLine().getShortName());
            }
        }
        assertEquals("[M1]", lines.toString());
        // a leg keeps its times through a parcel
        PlannerResultTransit leg = (PlannerResultTransit) planner.resultsPanel.resultPages.get(0).get(1);
        Parcel parcel = Parcel.obtain();
        leg.writeToParcel(parcel, 0);
        // The parcel is rewound to 0 before reading, because writing leaves the position at the
        // end of the data.
        parcel.setDataPosition(0);
        PlannerResultBase copy = PlannerResultTransit.CREATOR.createFromParcel(parcel);
        // The formatted departure and arrival times are compared rather than the objects, so only
        // what the parcel carries is checked.
        assertEquals(leg.getDepartureDateFormatted() + "-" + leg.getArrivalDateFormatted(),
                copy.getDepartureDateFormatted() + "-" + copy.getArrivalDateFormatted());
        ListView page = (ListView) planner.resultsPanel.viewPager.getChildAt(0);
        // The first page's list shows one row for each leg.
        assertEquals(planner.resultsPanel.resultPages.get(0).size(), page.getAdapter().getCount());

        // Back twice to the home screen; the plan button leaves with the planner for the line list
        // and comes back with it.
        activity.onBackPressed();
        LinesTest.settle();
        activity.onBackPressed();
        LinesTest.settle();
        assertTrue(planner.planButton.isShown());
        RouteListFragment.show(activity);
        LinesTest.settle();
        assertTrue(activity.getCurrentFragment() instanceof RouteListFragment);
        assertFalse(planner.planButton.isShown());
        activity.onBackPressed();
        LinesTest.settle();
        assertTrue(planner.planButton.isShown());
    }

    /** Drags a finger by dx through the view's centre in ten steps of 20 ms: down, moves, up. */
    private void swipe(View view, int dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The start is shifted by −dx/2 so that the drag is centred on the view. For a width of
        // 320 and dx = −200, it runs from x 260 to x 60.
        float x = at[0] + (view.getWidth() - dx) / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i moves to x + dx·i/10 at time 20·i ms. The up event follows at 220 ms at the
            // full offset.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        frames();
    }

    /** Draws a second of frames, so scrolls and slides run as on a screen. */
    private void frames() {
        // The bitmap only gives draw a target. Twenty draws with 50 ms of looper time each let the
        // scrolls advance for one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void resultTabsTakeTapsAndSwipesEachForItsOwnPager() throws Exception {
        search(planner.fromEditText, "Vörösmarty tér");
        search(planner.toEditText, "Andrássy út 60");
        LinesTest.touch(activity, planner.planButton);
        LinesTest.settle();
        PlannerResultsSheet sheet = planner.resultsPanel;
        CustomViewPageIndicator tabs = sheet.pageIndicator;
        // Tapping tab 1 selects page 1 once the frames let the pager scroll there.
        LinesTest.touch(activity, tabs.tabContainer.getChildAt(1));
        frames();
        assertEquals(1, sheet.viewPager.getCurrentItem());
        // A 200-pixel swipe to the left over the tab strip moves the sheet's own pager forward one
        // page, from 1 to 2.
        swipe(tabs, -200);
        assertEquals(2, sheet.viewPager.getCurrentItem());

        // Another strip bound to a pager of two pages leaves this one on its page; bound to that
        // pager, this strip selects the last of the two.
        ViewPager other = new ViewPager(activity);
        other.setAdapter(new RouteListPagerAdapter(activity, new ArrayList<>(sheet.resultPages.subList(0, 2))));
        // Binding a new strip to another pager, then repopulating this strip, must leave the
        // sheet's pager on page 2.
        new CustomViewPageIndicator(activity).bind(other, 0);
        tabs.populate();
        assertEquals(2, sheet.viewPager.getCurrentItem());
        tabs.setViewPager(other);
        // Once it is bound to the two-page pager, this strip marks the second tab as selected.
        assertTrue(tabs.tabContainer.getChildAt(1).isSelected());
    }

    @Test
    public void clearIconOfAFieldFilledBeforeItsLayoutEmptiesIt() {
        PlannerEditText field = new PlannerEditText(activity);
        field.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        field.setText("Opera");
        // The height spec of 0 is UNSPECIFIED, so the field takes its natural height before it is
        // laid out.
        field.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        field.layout(0, 0, 300, field.getMeasuredHeight());
        // x lies at the centre of the clear icon, which sits inside the right padding.
        float x = 300 - field.getPaddingRight() - field.clearDrawable.getIntrinsicWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aNewSearchReplacesTheOpenAddressPicker() throws Exception {
        search(planner.toEditText, "tér");
        search(planner.toEditText, "Andrássy");
        assertEquals(1, pickers(activity));
    }

    static int pickers(MainActivity activity) {
        int count = 0;
        // Only AddressPicker boxes are counted among the current control boxes.
        for (Object box : activity.controlLayout.getCurrentControlBoxes()) {
            if (box instanceof AddressPicker) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void refusesADestinationOutsideTheSupportedArea() throws Exception {
        search(planner.toEditText, "Széchenyi utca Vác");

        // The toast reports the destination as outside the supported area, and no destination
        // endpoint is set.
        assertEquals(activity.getString(R.string.outside_bound), ShadowToast.getTextOfLatestToast());
        assertNull(planner.routeController.getToEndpoint());
    }

    @Test
    public void poiMarkerOpensItsPanelWithItsActions() throws Exception {
        Marker museum = null;
        // The marker is found by its POI's name. If more than one POI shared that name, the last
        // match would win.
        for (Map.Entry<Marker, POI> entry : planner.mapHelper.poiMarkers.entrySet()) {
            if (entry.getValue().getName().equals("Nemzeti Múzeum")) {
                museum = entry.getKey();
            }
        }
        ((HostMap) planner.map.delegate).markerClickListener.onMarkerClick(museum.marker);
        // Lets the marker click open the POI panel before it is checked.
        LinesTest.settle();

        assertTrue(activity.controlLayout.getCurrentControlBoxes().contains(planner.poiPanel));
        assertEquals("Nemzeti Múzeum", planner.poiPanel.nameView.getText().toString());
        // The panel lies above the dial, so a touch on its bar opens it; it slides as frames are drawn.
        LinesTest.touch(activity, planner.poiPanel.nameView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // This is the same frame loop as frames, so that the panel's slide completes.
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(planner.poiPanel.isExpanded());
        ListView actions = planner.poiPanel.actionList;
        // The panel offers three actions: a route plan first, then two actions that carry URLs.
        assertEquals(3, actions.getAdapter().getCount());
        assertTrue(actions.getAdapter().getItem(0) instanceof POIResultActionRouteplan);
        assertEquals("mailto:info@example.org", ((POIResultAction) actions.getAdapter().getItem(1)).getActionUrl());
        assertEquals("tel:+36 1 000 0000", ((POIResultAction) actions.getAdapter().getItem(2)).getActionUrl());
        // Clicking action 1 starts an activity whose data is that action's URL.
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        assertEquals("mailto:info@example.org", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }
}
