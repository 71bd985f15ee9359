/*
 * Checks address search and POI search against the installed sample data. resolve attaches a
 * listener that turns the Geocoder result into strings, runs the search on its own thread, waits,
 * idles the main looper and returns the list. The POI test searches a box by tag and reads the
 * names after join.
 */
package hu.elsato.mobile.smartcity.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;
import hu.elsato.mobile.smartcity.api.models.poi.POI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Address search (Geocoder) and POI search (SmartCity2POI) on the sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCity2SearchTest {

    Context context;
    /**
     * Written by the listener inside resolve and read once resolve returns.
     */
    List<String> found;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SampleData.install(context);
    }

    /** Starts the prepared geocoder and returns the addresses it resolves, as text, or null. */
    List<String> resolve(Geocoder geocoder) throws InterruptedException {
        // The "not resolved" sentinel stays if the listener never runs, which keeps that case
        // apart from a null result.
        found = Collections.singletonList("not resolved");
        geocoder.setOnResolvedListener(new Geocoder.OnResolvedListener() {
            @Override
            public void onResolved(List<GeocodeAddress> addresses) {
                // A null result stays null; otherwise the addresses' toString forms are kept in
                // the geocoder's order.
                found = null;
                if (addresses != null) {
                    found = new ArrayList<>();
                    for (GeocodeAddress address : addresses) {
                        found.add(address.toString());
                    }
                }
            }
        });
        // geocode or reverseGeocode must be called before start; each Geocoder serves one search,
        // and a new one is built for the next.
        geocoder.start();
        geocoder.join();
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    @Test
    public void geocodeMatchesStreetAndNumber() throws Exception {
        Geocoder geocoder = new Geocoder(context);
        // Lower-case input without accents still matches; null as location gives no point to sort
        // by.
        geocoder.geocode("andrassy ut 22", null);
        assertEquals(Arrays.asList("1061 Budapest, Andrássy út 22."), resolve(geocoder));

        // without a number every house of the street, the nearest first
        geocoder = new Geocoder(context);
        // The reference point lies nearer number 60, so number 60 comes first.
        geocoder.geocode("Andrássy", new LatLng(47.5054, 19.0637));
        assertEquals(Arrays.asList("1062 Budapest, Andrássy út 60.", "1061 Budapest, Andrássy út 22."), resolve(geocoder));
    }

    @Test
    public void reverseGeocodeFindsTheNearestAddress() throws Exception {
        Geocoder geocoder = new Geocoder(context);
        geocoder.reverseGeocode(new LatLng(47.4872, 19.0590));
        assertEquals(Arrays.asList("1093 Budapest, Fővám tér 1."), resolve(geocoder));

        geocoder = new Geocoder(context);
        // This point east of the sample area has no address, and the listener receives null.
        geocoder.reverseGeocode(new LatLng(47.55, 19.2));
        assertNull(resolve(geocoder));
    }

    @Test
    public void poisInTheBoxByTag() throws Exception {
        SmartCity2POI search = new SmartCity2POI(new SC2OfflineExecutor(new SC2Config(context)));
        HashMap<String, List<String>> tags = new HashMap<>();
        tags.put("leisure", Arrays.asList("park"));
        // Keys map to accepted values; here only leisure=park is searched.
        search.setPOITagSearch(tags);
        // the box holds Erzsébet tér but not Margitsziget
        search.setBounds(new LatLngBounds(new LatLng(47.49, 19.03), new LatLng(47.51, 19.06)));
        search.startLoadPOI();
        // The main looper is not idled here: getPois is read directly after join.
        search.join();

        List<String> names = new ArrayList<>();
        for (POI poi : search.getPois()) {
            names.add(poi.getName());
        }
        assertEquals(Arrays.asList("Erzsébet tér"), names);
    }
}
