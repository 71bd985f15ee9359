/*
 * Runs the timetable loaders of SmartCity2TimeTable against the sample timetable that SampleData
 * installs, reading it through an SC2OfflineExecutor. setUp builds a fresh loader for each test.
 * The two helpers reduce routes to "shortName/direction" strings and stations to stop IDs, so each
 * expected value is a plain list in the loader's own order. The last test takes the asynchronous
 * path: it waits for the worker with join, then drains the main looper so that queued callbacks
 * have run before the listener's events and the loaded results are read.
 */
package hu.elsato.mobile.smartcity.api;

import static hu.elsato.mobile.smartcity.api.SmartCity2APITest.WEDNESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.api.models.timetable.Stop;
import hu.elsato.mobile.smartcity.api.models.timetable.Time;
import hu.elsato.mobile.smartcity.api.models.timetable.TimeTableRow;
import hu.elsato.mobile.smartcity.api.models.timetable.TripTime;
import hu.elsato.mobile.smartcity.api.models.timetable.Validity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The timetable loaders on the sample timetable (stubs/data/sc_timetable.bin).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCity2TimeTableTest {

    /**
     * A day on which the sample has no bus 16 service, set against WEDNESDAY from
     * SmartCity2APITest.
     */
    static final long SUNDAY = 1749369600000L; // 2025-06-08 10:00

    SmartCity2TimeTable timeTable;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installed on every run, before the loader is built, so each test reads the same sample.
        SampleData.install(context);
        timeTable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(context)));
    }

    /**
     * Keeps the loader's order, so tests can assert sorting; tram 2 in direction 0 becomes "2/0".
     */
    static List<String> names(List<Route> routes) {
        List<String> names = new ArrayList<>();
        for (Route route : routes) {
            names.add(route.getShortName() + "/" + route.getDirectionID());
        }
        return names;
    }

    /**
     * With reachableOnly false every station's ID is kept; with true only the stations marked
     * reachable.
     */
    static List<Integer> ids(List<Station> stations, boolean reachableOnly) {
        List<Integer> ids = new ArrayList<>();
        for (Station station : stations) {
            if (station.isReachable() || !reachableOnly) {
                ids.add(station.getStopID());
            }
        }
        return ids;
    }

    @Test
    public void validity() {
        Validity validity = timeTable.loadValidity();
        assertEquals(1735686000L, validity.getTimestamp());
        assertEquals("2025-01-01 00:00:00", validity.getVersion());
        assertEquals(3650, validity.getDay());
    }

    @Test
    public void routesOfTheDaySorted() {
        // M1 before 2 before 16 is the order the loader must give; a plain string sort of the
        // short names would put 16 first.
        assertEquals(Arrays.asList("M1/0", "2/0", "16/0"), names(timeTable.loadRoutes(WEDNESDAY)));
        // bus 16 runs on weekdays only
        assertEquals(Arrays.asList("M1/0", "2/0"), names(timeTable.loadRoutes(SUNDAY)));
    }

    @Test
    public void stopListOfOneDirection() {
        List<Stop> stops = timeTable.loadStopList(1, 1, WEDNESDAY);
        assertEquals(1, stops.size());
        assertEquals("Oktogon\nVörösmarty tér", stops.get(0).toString());
        assertEquals(225, stops.get(0).getTripCount());
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(stops.get(0).getStations(), false));
    }

    @Test
    public void tripTimesAtAStop() throws Exception {
        List<TripTime> trips = timeTable.loadTripTimes(2, 0, 8, WEDNESDAY);
        List<Time> times = trips.get(0).getTimes();
        // tram 2 leaves its first stop 05:00 to 23:00 every 10 minutes, Széchenyi István tér 5 later
        assertEquals(109, times.size());
        // 109 departures: 18 hours at six an hour make 108, plus the one at 23:00. The hour is
        // padded to two characters, hence " 5".
        assertEquals(" 5:05", times.get(0).getFormattedHour() + ":" + times.get(0).getFormattedMinute());
        // Index 108 is the last of the 109, the departure in hour 23.
        assertEquals(23, times.get(108).getHour());
        assertTrue(times.get(0).wheelchairBoard);

        // a trip without a times array adds no rows to the schedule
        trips.add(TripTime.parseTripTime(new JSONObject("{\"stoplist_id\": \"9\"}")));
        // 19 is one row for each hour from 5 to 23.
        assertEquals(19, TimeTableRow.toTimeTableRow(trips).size());
    }

    @Test
    public void linesLeavingAStop() {
        // Dísz tér ends direction 0 of bus 16, so only direction 1 leaves it
        assertEquals(Arrays.asList("16/1"), names(timeTable.loadRouteInStops(new ArrayList<>(Arrays.asList(13)), WEDNESDAY, 60)));
    }

    @Test
    public void shapeBetweenStations() {
        assertEquals(Arrays.asList(new LatLng(47.5076, 19.0455), new LatLng(47.4998, 19.0461), new LatLng(47.4960, 19.0489)),
                timeTable.loadShape(20, 7, 9));
    }

    @Test
    public void reachableStopsInBothDirections() {
        List<Station> stops = timeTable.loadReachableStops(2, Arrays.asList(8), Arrays.asList(10), WEDNESDAY, false).getStops();
        // Stations of both directions come in one list: 9, 10 and 11 on one side of stop 8, then 7
        // and 6 on the other; only 10, given in the third argument, is marked reachable.
        assertEquals(Arrays.asList(9, 10, 11, 7, 6), ids(stops, false));
        assertEquals(Arrays.asList(10), ids(stops, true));
    }

    @Test
    public void linesNearALocationOnTheWorkerThread() throws Exception {
        // Records callbacks in arrival order, so the test can check that started comes before
        // success.
        final List<String> events = new ArrayList<>();
        timeTable.setOnSmartCityListener(new SmartCityListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(String message) {
                events.add(message);
            }

            @Override
            public void onStarted() {
                events.add("started");
            }
        });
        // Deák Ferenc tér; Vörösmarty tér and Bajcsy-Zsilinszky út lie some 340 m away
        timeTable.startLoadRouteInStopsByLocation(new LatLng(47.4977, 19.0545), 400, WEDNESDAY, 60);
        // join waits for the worker thread; idling the main looper then runs any callbacks still
        // queued on it.
        timeTable.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("started", "success"), events);
        // Stop 2 comes first among the three stops found within the 400 m radius.
        assertEquals(2, (int) timeTable.getStopIds().get(0));
        assertEquals(3, timeTable.getStopIds().size());
        // Both directions of M1 pass the found stops, but only direction 0 of bus 16 does.
        assertEquals(Arrays.asList("M1/0", "M1/1", "16/0"), names(timeTable.getRoutes()));
    }
}
