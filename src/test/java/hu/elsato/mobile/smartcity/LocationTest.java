package hu.elsato.mobile.smartcity;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.models.timetable.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Start;
import standin.UpdateServer;
import unnamed.CameraUpdateFactory;
import unnamed.LocationProvider;
import unnamed.MapTest;
import unnamed.NearbyRouteTracker;
import unnamed.PermissionChecker;
import unnamed.PlannerFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity follows the device: a fix on the LocationManager reaches LocationProvider's
 * listeners, and NearbyRouteTracker reports the sample lines near it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed") // so that NearbyRouteTracker reads the test's clock
public class LocationTest {

    private final List<Location> heard = new ArrayList<>();
    private String status;
    private List<String> lines;

    @Before
    public void setUp() {
        MapTest.freshProcess();
    }

    @Test
    public void reportsTheLinesNearTheDevice() throws Exception {
        PlannerTest.wednesdayMorning();
        UpdateServer server = new UpdateServer(new File("stubs/data"));
        MainActivity activity = Start.start(server.getUrl());
        server.stop();
        MainActivity.locationProvider.addListener(heard::add);
        MainActivity.nearbyRouteTracker.setListener((status, routes) -> {
            this.status = status;
            lines = new ArrayList<>();
            for (Route route : routes != null ? routes : new ArrayList<Route>()) {
                lines.add(route.getShortName() + "/" + route.getDirectionID());
            }
        });

        moveTo(47.5300, 19.1000, 1, NearbyRouteTracker.STATUS_NO_ROUTE_AVAILABLE);
        assertEquals(19.1000, heard.get(heard.size() - 1).getLongitude(), 1e-9);
        assertTrue(lines.isEmpty());

        // Deák Ferenc tér: the metro both ways and bus 16 from its first stop
        moveTo(47.4977, 19.0545, 2, NearbyRouteTracker.STATUS_ROUTE_AVAILABLE);
        assertEquals(47.4977, heard.get(heard.size() - 1).getLatitude(), 1e-9);
        assertEquals("[M1/0, M1/1, 16/0]", lines.toString());

        // The map panned away: Locate shows and the dial gives way to it; a touch on Locate brings
        // the camera back to the device and the dial back.
        PlannerFragment planner = (PlannerFragment) activity.getCurrentFragment();
        planner.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.5100, 19.0300)));
        LinesTest.settle();
        assertNull(activity.findViewById(R.id.lineFilter));
        LinesTest.touch(activity, planner.locationFab);
        LinesTest.settle();
        assertEquals(47.4977, planner.map.getCameraPosition().target.latitude, 1e-9);
        assertNotNull(activity.findViewById(R.id.lineFilter));
    }

    /**
     * With Play services the fused provider is followed while the screen is shown; a resume
     * without location access asks for it, and tracking starts once it is allowed.
     */
    @Test
    public void followsTheFusedProviderWhileShownAndAsksForAccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        UpdateServer server = new UpdateServer(new File("stubs/data"));
        MainActivity activity = Start.start(server.getUrl());
        server.stop();
        LocationProvider provider = MainActivity.locationProvider;
        provider.addListener(heard::add);
        assertTrue(provider.isLocating());

        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        assertFalse(provider.isLocating());

        // resumed without location access, as on a fresh install: the app asks for it
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        instrumentation.callActivityOnResume(activity);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(provider.isLocating());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(PermissionChecker.REQUEST_CODE,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(provider.isLocating());
        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(47.4977);
        fix.setLongitude(19.0545);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis() + 60000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fix, heard.get(heard.size() - 1));
    }

    /** Sets a GPS fix a minute after the previous one and waits for the tracker's answer. */
    private void moveTo(double latitude, double longitude, int minute, String expected) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis() + minute * 60000L);
        location.setElapsedRealtimeNanos(minute * 60000000000L);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        for (int i = 0; i < 100 && !expected.equals(status); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, status);
    }
}
