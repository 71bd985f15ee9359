package hu.elsato.mobile.smartcity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.api.models.poi.POI;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.models.poi.POIResultAction;
import hu.elsato.mobile.smartcity.models.poi.POIResultActionRouteplan;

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
import org.robolectric.shadows.ShadowToast;

import standin.HostMap;
import standin.Start;
import standin.UpdateServer;
import unnamed.AddressPicker;
import unnamed.Marker;
import unnamed.PlannerFragment;
import unnamed.RouteListFragment;
import unnamed.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journey planner on the home screen: addresses, planning, the bounds, and the POIs. */
@RunWith(RobolectricTestRunner.class)
public class PlannerTest {

    private UpdateServer server;
    private MainActivity activity;
    private PlannerFragment planner;

    @Before
    public void setUp() throws Exception {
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
        parcel.setDataPosition(0);
        PlannerResultBase copy = PlannerResultTransit.CREATOR.createFromParcel(parcel);
        assertEquals(leg.getDepartureDateFormatted() + "-" + leg.getArrivalDateFormatted(),
                copy.getDepartureDateFormatted() + "-" + copy.getArrivalDateFormatted());
        ListView page = (ListView) planner.resultsPanel.viewPager.getChildAt(0);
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

    @Test
    public void aNewSearchReplacesTheOpenAddressPicker() throws Exception {
        search(planner.toEditText, "tér");
        search(planner.toEditText, "Andrássy");
        assertEquals(1, pickers(activity));
    }

    static int pickers(MainActivity activity) {
        int count = 0;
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

        assertEquals(activity.getString(R.string.outside_bound), ShadowToast.getTextOfLatestToast());
        assertNull(planner.routeController.getToEndpoint());
    }

    @Test
    public void poiMarkerOpensItsPanelWithItsActions() throws Exception {
        Marker museum = null;
        for (Map.Entry<Marker, POI> entry : planner.mapHelper.poiMarkers.entrySet()) {
            if (entry.getValue().getName().equals("Nemzeti Múzeum")) {
                museum = entry.getKey();
            }
        }
        ((HostMap) planner.map.delegate).markerClickListener.b(museum.marker);
        LinesTest.settle();

        assertTrue(activity.controlLayout.getCurrentControlBoxes().contains(planner.poiPanel));
        assertEquals("Nemzeti Múzeum", planner.poiPanel.nameView.getText().toString());
        // The panel lies above the dial, so a touch on its bar opens it; it slides as frames are drawn.
        LinesTest.touch(activity, planner.poiPanel.nameView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(planner.poiPanel.isExpanded());
        ListView actions = planner.poiPanel.actionList;
        assertEquals(3, actions.getAdapter().getCount());
        assertTrue(actions.getAdapter().getItem(0) instanceof POIResultActionRouteplan);
        assertEquals("mailto:info@example.org", ((POIResultAction) actions.getAdapter().getItem(1)).getActionUrl());
        assertEquals("tel:+36 1 000 0000", ((POIResultAction) actions.getAdapter().getItem(2)).getActionUrl());
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        assertEquals("mailto:info@example.org", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }
}
