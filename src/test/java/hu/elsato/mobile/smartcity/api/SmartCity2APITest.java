/*
 * Plans routes with the offline executor on the installed sample data and checks the callbacks.
 * plan builds a SmartCity2API, sets the number of alternatives, records found routes and error
 * messages in the shared lists, starts planning at WEDNESDAY, waits for the worker thread and
 * idles the main looper. ride picks the transit details from a route's second step. The cases are
 * a walk-ride-walk trip with one alternative, a short walk without alternatives, and a destination
 * off the map.
 */
package hu.elsato.mobile.smartcity.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.extensions.SmartCity2APIExtension;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityAPIListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.Route;
import hu.elsato.mobile.smartcity.api.models.Step;
import hu.elsato.mobile.smartcity.api.models.TransitDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Route planning through PATH_FINDING on the sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCity2APITest {

    /**
     * Milliseconds since the epoch; departure times are in seconds, so the tests compare them
     * against WEDNESDAY / 1000.
     */
    public static final long WEDNESDAY = 1749024000000L; // 2025-06-04 10:00 in Budapest
    static final LatLng VOROSMARTY_TER_1 = new LatLng(47.4968, 19.0508);
    static final LatLng ANDRASSY_UT_60 = new LatLng(47.5069, 19.0650);

    /**
     * Filled by the listeners in plan; JUnit makes a new instance per test, so both lists start
     * empty.
     */
    final List<Route> routes = new ArrayList<>();
    final List<String> errors = new ArrayList<>();

    SC2Executor executor;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SampleData.install(context);
        // Sample data is installed before each test, so the offline executor finds its files.
        executor = new SC2OfflineExecutor(new SC2Config(context));
    }

    /** Plans and waits for the callbacks; returns the API for findTripOmission. */
    SmartCity2API plan(SC2Executor executor, LatLng from, LatLng to, int alternatives) throws InterruptedException {
        SmartCity2API api = new SmartCity2API(executor);
        api.setMaxAlternativeRoutes(alternatives);
        api.setOnSmartCityAPIListener(new SmartCityAPIListener() {
            @Override
            public void onRouteFound(Route route, LatLng startPoint, LatLng endPoint, long unixTime) {
                routes.add(route);
            }
        });
        api.setOnSmartCityListener(new SmartCityListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }

            @Override
            public void onStarted() {
            }
        });
        api.startRouteplan(from, to, WEDNESDAY);
        api.join();
        shadowOf(Looper.getMainLooper()).idle();
        return api;
    }

    static TransitDetails ride(Route route) {
        // Index 1 is the ride in a WALKING, TRANSIT, WALKING route; a route with fewer steps
        // throws here.
        return route.getLegs().get(0).getSteps().get(1).getTransitDetails();
    }

    @Test
    public void walkRideWalkWithAlternativeLeavingTheTripOut() throws Exception {
        SmartCity2API api = plan(executor, VOROSMARTY_TER_1, ANDRASSY_UT_60, 1);

        // With alternatives set to 1, two routes arrive: the best one and one alternative.
        assertEquals(2, routes.size());
        List<String> modes = new ArrayList<>();
        for (Step step : routes.get(0).getLegs().get(0).getSteps()) {
            modes.add(step.getTravelMode());
        }
        assertEquals(Arrays.asList("WALKING", "TRANSIT", "WALKING"), modes);
        TransitDetails first = ride(routes.get(0));
        assertEquals("M1", first.getLine().getShortName());
        assertEquals("Vörösmarty tér", first.getDepartureStop().getName());
        assertEquals("Oktogon", first.getArrivalStop().getName());
        // the 10:00 train leaves before the walk to the stop ends, so the 10:05 one is taken
        assertEquals(WEDNESDAY / 1000 + 300, first.getDepartureTime().getValue());
        // the alternative leaves that trip out and takes the next train
        assertEquals(WEDNESDAY / 1000 + 600, ride(routes.get(1)).getDepartureTime().getValue());
        // findTripOmission must equal the omission carried by the alternative's ride.
        assertEquals(ride(routes.get(1)).getTripOmission(), api.findTripOmission());

        // a step of another travel mode, such as driving, gives no display item
        routes.get(0).getLegs().get(0).getSteps().get(2).travelMode = "DRIVING";
        // simplifyRoute gets the start time in seconds; the expected count of 2 excludes the step
        // switched to DRIVING.
        assertEquals(2, SmartCity2APIExtension.simplifyRoute(routes.get(0), VOROSMARTY_TER_1, "", ANDRASSY_UT_60, "", WEDNESDAY / 1000).size());
    }

    @Test
    public void shortDistanceIsWalkedWithoutAlternatives() throws Exception {
        // The destination lies about 0.0007 degrees north and 0.0032 degrees east of the start,
        // roughly 80 m plus 240 m, about 250 m in all. Although up to 3 alternatives are allowed,
        // only one walking route is expected.
        SmartCity2API api = plan(executor, VOROSMARTY_TER_1, new LatLng(47.4975, 19.0540), 3);

        assertEquals(1, routes.size());
        assertEquals("WALKING", routes.get(0).getLegs().get(0).getSteps().get(0).getTravelMode());
        // -1 means no trip was left out.
        assertEquals(-1, api.findTripOmission());
    }

    @Test
    public void pointOutsideTheMapIsAnError() throws Exception {
        // With no alternatives and an endpoint outside the sample map, no route arrives and the
        // error listener gets exactly "ZERO_RESULTS".
        plan(executor, VOROSMARTY_TER_1, new LatLng(47.7770, 19.1330), 0);

        assertEquals(0, routes.size());
        assertEquals(Arrays.asList("ZERO_RESULTS"), errors);
    }
}
