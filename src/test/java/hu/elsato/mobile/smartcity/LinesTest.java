/*
 * Robolectric tests for browsing the sample lines. Every test starts a fresh process state: it
 * clears the dial listeners, frees the engine's timetable, builds a new UpdateManager and launches
 * MainActivity against a local update server. Helpers dial keys and tap list cells, grid cells and
 * the window. settle alternates real sleeps, which let the engine's threads work, with idling the
 * main looper, which delivers their results. One test changes the default time zone, so the zone
 * is saved in setUp and restored in tearDown.
 */
package hu.elsato.mobile.smartcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.adapters.ScheduleAdapter;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2Lib2;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.views.LineFilter;
import hu.elsato.mobile.smartcity.views.WrapLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.HostMap;
import standin.Start;
import standin.UpdateServer;
import unnamed.PlannerFragment;
import unnamed.RouteListFragment;
import unnamed.RouteScheduleFragment;
import unnamed.RouteStopsFragment;
import unnamed.StopDetailFragment;
import unnamed.StretchLayout;
import unnamed.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the sample lines: the dial, a line's stops, a stop's departures and the route map. */
@RunWith(RobolectricTestRunner.class)
public class LinesTest {

    /** Noon of a Monday and of a Sunday in Budapest (the sample bus 16 runs on weekdays only). */
    private static final long MONDAY = 1740999600000L;
    /**
     * Used only by the test of an empty timetable answer, on a day when bus 16 does not run.
     */
    private static final long SUNDAY = 1740913200000L;

    private UpdateServer server;
    private MainActivity activity;
    /**
     * Saved because one test replaces the default time zone, which is global to the JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        // A fresh process: no dial listeners of earlier tests' screens, no timetable in the
        // engine, a fresh update manager.
        LineFilter.listeners.clear();
        SmartCity2Lib2.get().freeTimetableImmediately();
        new UpdateManager(RuntimeEnvironment.getApplication());
        server = new UpdateServer(new File("stubs/data"));
        activity = Start.start(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Lets the engine's threads answer and the main thread handle their results. */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 20 ms real sleep and 100 ms of looper time. That is about 400 ms of
        // waiting and 2 s of main-thread time, so delayed posts up to then also run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void dial(String key) throws InterruptedException {
        LineFilter filter = activity.findViewById(R.id.lineFilter);
        // Keys are found by a tag equal to their label. A window-level touch, not performClick,
        // means a view lying over the key would take the touch instead.
        touch(activity, filter.findViewById(R.id.dial).findViewWithTag(key));
        settle();
    }

    private static List<String> names(List<Route> routes) {
        List<String> names = new ArrayList<>();
        for (Route route : routes) {
            names.add(route.getShortName());
        }
        return names;
    }

    /** Dials 1, taps M1 in the line list and returns it. */
    private Route openLineM1() throws InterruptedException {
        dial("1");
        RouteListFragment list = (RouteListFragment) activity.getCurrentFragment();
        // The position of M1 in the filtered items is used both as the list position and as the
        // item id.
        int position = names(list.adapter.items).indexOf("M1");
        list.listView.performItemClick(null, position, position);
        settle();
        // Read from the same adapter position that was tapped.
        return list.adapter.getItem(position);
    }

    /**
     * Taps cell 0 of the station grid, which the stops test shows to be the first direction's
     * first stop.
     */
    private void tapFirstStop() throws InterruptedException {
        ((GridView) activity.findViewById(R.id.stationGrid)).performItemClick(null, 0, 0);
        settle();
    }

    /** Touches the window at the view's centre, as a finger does: down, then up. */
    static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is computed in window coordinates, since dispatchTouchEvent on the activity
        // hit-tests the whole window.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event. The idle below then runs the click that
        // the view posts to the main looper.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window y of the view's top edge. */
    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** The window y of the line header's bottom edge. */
    private int headerBottom() {
        // The header's parent is measured, so its bottom covers the whole header bar.
        View header = (View) activity.findViewById(R.id.headerRoute).getParent();
        return top(header) + header.getHeight();
    }

    @Test
    public void dialOpensTheLineListAndNarrowsIt() throws Exception {
        dial("1");
        RouteListFragment list = (RouteListFragment) activity.getCurrentFragment();
        assertTrue(names(list.adapter.allRoutes).contains("2"));
        assertTrue(names(list.adapter.items).contains("M1"));
        assertFalse(names(list.adapter.items).contains("2"));

        // The keys add up to "16", which M1 no longer matches.
        dial("6");
        assertFalse(names(list.adapter.items).contains("M1"));

        // The "x" key leaves the line list and returns to the planner.
        dial("x");
        assertTrue(activity.getCurrentFragment() instanceof PlannerFragment);
    }

    @Test
    public void dialOpensTheLineListOnTheRecreatedScreen() throws Exception {
        // The controller is read before recreate, because recreate swaps the activity instance and
        // controller.get then returns the new one.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        activity.recreate();
        settle();
        activity = (MainActivity) controller.get();
        dial("1");
        assertTrue(activity.getCurrentFragment() instanceof RouteListFragment);
    }

    @Test
    public void lineShowsItsStopsInBothDirections() throws Exception {
        openLineM1();
        assertTrue(activity.getCurrentFragment() instanceof RouteStopsFragment);
        assertEquals("Vörösmarty tér\nOktogon", ((TextView) activity.findViewById(R.id.firstDirectionText)).getText().toString());
        assertEquals("Oktogon\nVörösmarty tér", ((TextView) activity.findViewById(R.id.secondDirectionText)).getText().toString());
        // The direction text starts at or below the header's bottom, so the header does not cover
        // it.
        assertTrue(top(activity.findViewById(R.id.firstDirectionText)) >= headerBottom());
        GridView grid = activity.findViewById(R.id.stationGrid);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("Vörösmarty tér", ((Station) grid.getAdapter().getItem(0)).getStopName());
        assertEquals("Oktogon", ((Station) grid.getAdapter().getItem(1)).getStopName());
    }

    @Test
    public void stopShowsTheDeparturesOfTheSetDayAndTheNextOne() throws Exception {
        // The device clock reads about noon, when M1 runs every 5 minutes from its first stop.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - System.currentTimeMillis() % 86400000L), "noon"));
        Route m1 = openLineM1();
        tapFirstStop();
        String next = ((TextView) activity.findViewById(R.id.nextTime)).getText().toString();
        // The next departure is within hour 12 and on a minute ending in 0 or 5, matching the
        // 5-minute headway.
        assertTrue(next, next.matches("12:[0-5][05]"));
        // countDownView formats a millisecond span as hours, minutes and seconds, so 13 hours
        // gives "13:00:00".
        assertEquals("13:00:00", ((RouteScheduleFragment) activity.getCurrentFragment()).countDownView.formatTime(13 * 3600000L));

        // Opening the line with a set date moves its schedule to that day instead of today.
        RouteStopsFragment.show(activity, m1, new Date(MONDAY));
        settle();
        tapFirstStop();
        ScheduleAdapter adapter = ((RouteScheduleFragment) activity.getCurrentFragment()).scheduleAdapter;
        // One row for each hour from 4:40 to 23:20, and no next departure on a chosen day.
        assertEquals(20, adapter.getCount());
        // Hours are padded with a space to two characters, so 4 shows as " 4".
        assertEquals(" 4", adapter.getItem(0).getFormattedHour());
        assertEquals("--:--", ((TextView) activity.findViewById(R.id.nextTime)).getText().toString());

        // Another timetable in the same adapter shows its own minutes, not those drawn before.
        ListView list = ((RouteScheduleFragment) activity.getCurrentFragment()).scheduleList;
        // Row 0 is drawn once, so that the next getView can reuse any state it left behind.
        adapter.getView(0, null, list);
        // Dropping the first hour makes the former row 1 the new row 0. Its minutes must start "00
        // 05", not repeat the ones drawn before.
        adapter.setItems(adapter.items.subList(1, adapter.getCount()));
        TextView minutes = adapter.getView(0, null, list).findViewById(R.id.scheduleMinutes);
        assertTrue(minutes.getText().toString(), minutes.getText().toString().startsWith("00 05"));
    }

    @Test
    public void scheduleKeepsItsRowsOnComingBack() throws Exception {
        Route m1 = openLineM1();
        tapFirstStop();
        RouteScheduleFragment schedule = (RouteScheduleFragment) activity.getCurrentFragment();
        // A second schedule opens on top, and the back press then returns to the first one.
        RouteScheduleFragment.start(activity, m1, schedule.station, 1, null);
        settle();
        activity.onBackPressed();
        settle();
        // The list holds one row more than the adapter, and it still holds exactly one more after
        // coming back, so nothing is added twice.
        assertEquals(schedule.scheduleAdapter.getCount() + 1, schedule.scheduleList.getCount());
    }

    @Test
    public void stopWithoutItsTimetableSaysTheLoadFailed() throws Exception {
        openLineM1();
        // The timetable file is removed after the line is open, so loading fails only when the
        // stop is tapped.
        new SC2Config(activity).getTimetableFile().delete();
        tapFirstStop();
        // Checked with startsWith, since the toast may add detail after the resource text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.timetable_load_error)));
    }

    @Test
    public void routeMapGetsTheShapeAsItsLine() throws Exception {
        openLineM1();
        tapFirstStop();
        // The stop title lies below the line header, so a touch at its centre reaches it.
        View title = activity.findViewById(R.id.stopTitle);
        assertTrue(top(title) >= headerBottom());
        touch(activity, title);
        // The touch on the title starts the map activity. Its intent is then replayed into a new
        // StationMapFragmentActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        StationMapFragmentActivity map = Robolectric.buildActivity(StationMapFragmentActivity.class, intent).setup().get();
        settle();
        StopDetailFragment fragment = (StopDetailFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The route line's delegate is a HostMap.HostLine, whose options keep the points passed to
        // the map.
        List<LatLng> points = ((HostMap.HostLine) fragment.mapHelper.routeLine.delegate).options.points;
        assertEquals(5, points.size());
        // The first and last latitudes are compared with a tolerance of 1e-6 degrees.
        assertEquals(47.4966, points.get(0).latitude, 1e-6);
        assertEquals(47.5054, points.get(4).latitude, 1e-6);
    }

    /** Measures the view exactly to the size and lays it out at the origin. */
    private static void lay(View view, int width, int height) {
        // Both specs are EXACTLY, so the view takes the given size whatever its children ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void chipRowsAndDialGridPlaceChildrenAddedOrHiddenLater() {
        // Chips 100 wide in a row 300 wide that sits 100 in: a third chip still fits the first
        // row, and when the first is hidden the second takes its place.
        FrameLayout parent = new FrameLayout(activity);
        WrapLayout chips = new WrapLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 100;
        parent.addView(chips, params);
        for (int i = 0; i < 3; i++) {
            chips.addView(new View(activity), new WrapLayout.LayoutParams(100, 50));
            // The parent is laid out after each add, so the chip row must place children added
            // after an earlier layout. Three chips of 100 fill the 300-wide row exactly.
            lay(parent, 400, 200);
        }
        assertEquals(1, chips.getRowsCount());
        chips.getChildAt(0).setVisibility(View.GONE);
        lay(parent, 400, 200);
        // Child positions are relative to the chip row, so the 100 left margin does not appear.
        // The second chip moves to 0 once the first is GONE.
        assertEquals(0, chips.getChildAt(1).getLeft());

        // One key in a grid of two columns fills the first cell; a key added later, the second.
        StretchLayout grid = new StretchLayout(activity);
        grid.addView(new View(activity));
        lay(grid, 200, 100);
        // With two columns in a 200-wide grid, each cell is 100 wide even while only one key
        // exists.
        assertEquals(100, grid.getChildAt(0).getWidth());
        grid.addView(new View(activity));
        lay(grid, 200, 100);
        // The key added after the first layout goes into the second column, starting at x = 100.
        assertEquals(100, grid.getChildAt(1).getLeft());
    }

    @Test
    public void emptyTimetableAnswerShowsTheErrorMessage() throws Exception {
        // Bus 16 runs on weekdays only, so asking for its Sunday stops returns nothing and the
        // route_no_stops dialog is shown.
        RouteStopsFragment.show(activity, new Route(3, "16", null, "BUS", 0, 0, 0), new Date(SUNDAY));
        settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.route_no_stops), dialog.getContentView().getText().toString());
    }
}
