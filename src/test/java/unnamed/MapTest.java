/*
 * Starts MainActivity against a local UpdateServer that serves stubs/data, then inspects the
 * HostMap behind the planner fragment's map view. freshProcess runs before each test and resets
 * the update manager, both location trackers, and MainActivity's static references to them. The
 * test checks the overlays, the camera's bounds and zoom limit, and centring on the user. moveTo
 * feeds GPS fixes through the shadow LocationManager.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.MainActivity;
import hu.elsato.mobile.smartcity.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HostMap;
import standin.Start;
import standin.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The planner screen's map, as the app sets it up in AbstractMapFragment.initMap and onMapLoaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    /** The update manager and the location trackers live as long as the process. */
    public static void freshProcess() {
        // Built only for what its constructor sets up; the object itself is not kept.
        new UpdateManager(RuntimeEnvironment.getApplication());
        MainActivity.locationProvider = null;
        MainActivity.nearbyRouteTracker = null;
        LocationProvider.SingletonHolder.instance = null;
        NearbyRouteTracker.instance = null;
    }

    @Test
    public void plannerMapHasTheOverlaysOfInitMapAndCentresOnTheUserOnlyInsideTheSupportedArea() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/data"));
        MainActivity activity = Start.start(server.getUrl());
        server.stop();
        PlannerFragment planner = (PlannerFragment) activity.getCurrentFragment();
        HostMap host = (HostMap) planner.mapView.delegate;

        // the ground overlay under the tile overlay of the map file
        assertEquals(2, host.layers.size());
        HostMap.HostGround ground = (HostMap.HostGround) host.layers.get(0);
        assertEquals(planner.defaultCenter, ground.options.position);
        assertEquals(1048576f, ground.options.width, 0);
        HostMap.HostTiles tiles = (HostMap.HostTiles) host.layers.get(1);
        assertSame(planner.tileProvider, tiles.provider);
        assertEquals(2f, tiles.zIndex, 0);
        // once loaded, the camera keeps to the map file's area and zooms out no further than 10
        assertEquals(planner.boundsHolder.bounds.minLatitude, host.targetBounds.southwest.latitude, 0);
        assertEquals(planner.defaultZoom, host.zoom, 0);
        planner.map.moveCamera(CameraUpdateFactory.newLatLngZoom(planner.defaultCenter, 5));
        // A requested zoom of 5 is raised just above 10, while 17 passes unchanged.
        assertEquals(10.000001f, host.zoom, 0);
        planner.map.moveCamera(CameraUpdateFactory.newLatLngZoom(planner.defaultCenter, 17));
        assertEquals(17f, host.zoom, 0);

        moveTo(47.4990, 19.0500, 1);
        // The first fix lies inside the area, so centring succeeds and moves the camera to it.
        assertTrue(planner.centerOnUserLocation(0));
        assertEquals(new LatLng(47.4990, 19.0500), host.getCameraPosition().target);

        // Vienna: refused with a message, the camera stays
        moveTo(48.2082, 16.3738, 2);
        assertFalse(planner.centerOnUserLocation(0));
        assertEquals(activity.getString(R.string.location_misse), ShadowToast.getTextOfLatestToast());
        assertEquals(new LatLng(47.4990, 19.0500), host.getCameraPosition().target);
    }

    /** Sets a GPS fix the given minutes after the start's. */
    private static void moveTo(double latitude, double longitude, int minute) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        // Both clocks move on by the given minutes, so each fix is newer than the one before.
        location.setTime(System.currentTimeMillis() + minute * 60000L);
        // minute × 60 × 10^9 turns minutes into nanoseconds, so 2 minutes gives 120000000000.
        location.setElapsedRealtimeNanos(minute * 60000000000L);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling the main looper delivers the simulated fix before the test reads the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
