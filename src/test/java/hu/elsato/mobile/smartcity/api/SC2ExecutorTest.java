/*
 * Tests the two request executors. The offline executor must reject unknown request names, missing
 * downloaded files and a missing context. The online executor plans a route through a local
 * UpdateServer and rejects other requests, a malformed plan and an empty token. online builds an
 * SC2Online from a fixed URL and token for these cases.
 */
package hu.elsato.mobile.smartcity.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.di.SC2Online;
import hu.elsato.mobile.smartcity.api.exceptions.ConfigurationException;
import hu.elsato.mobile.smartcity.api.exceptions.ServiceException;
import hu.elsato.mobile.smartcity.api.exceptions.UnknownRequestException;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.executors.SC2OnlineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityAPIListener;
import hu.elsato.mobile.smartcity.api.models.Route;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UpdateServer;

/**
 * The executors: their error paths, and the online one against the stand-in server's /PlanRoute.
 */
@RunWith(RobolectricTestRunner.class)
public class SC2ExecutorTest {

    /**
     * Robolectric's application context, used by the executors and the Geocoder built in each
     * test.
     */
    final Context context = RuntimeEnvironment.getApplication();

    static SC2Online online(final String url, final String token) {
        return new SC2Online() {
            @Override
            public String getServerBaseUrl() {
                return url;
            }

            @Override
            public String getAPIToken() {
                return token;
            }
        };
    }

    @Test
    public void offlineRejectsUnknownRequestsAndMissingFiles() {
        final SC2OfflineExecutor executor = new SC2OfflineExecutor(new SC2Config(context));

        // A null name and an unknown name both give UnknownRequestException.
        assertThrows(UnknownRequestException.class, () -> executor.executeRequest(null, "{}"));
        assertThrows(UnknownRequestException.class, () -> executor.executeRequest("doGetEverything", "{}"));
        // nothing downloaded yet
        assertThrows(ConfigurationException.class, () -> executor.executeRequest(SC2Executor.GET_ROUTES, "{}"));
        // No sample data is installed in this test, and the Geocoder constructor itself then
        // throws FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> new Geocoder(context));
    }

    @Test
    public void routePlanningNeedsTheContext() throws Exception {
        // Files are installed so that the only missing piece is the context, which the overridden
        // getContext returns as null; PATH_FINDING must then fail with ConfigurationException.
        SampleData.install(context);
        final SC2OfflineExecutor executor = new SC2OfflineExecutor(new SC2Config(context) {
            @Override
            public Context getContext() {
                return null;
            }
        });

        assertThrows(ConfigurationException.class, () -> executor.executeRequest(SC2Executor.PATH_FINDING, "{}"));
    }

    @Test
    public void onlinePlansOnTheServer() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/data"));
        try {
            // Removes one trailing slash from the server URL before it becomes the base URL.
            String url = server.getUrl().replaceAll("/$", "");
            final SC2OnlineExecutor executor = new SC2OnlineExecutor(online(url, "token"));

            final List<Route> routes = new ArrayList<>();
            SmartCity2API api = new SmartCity2API(executor);
            api.setOnSmartCityAPIListener(new SmartCityAPIListener() {
                @Override
                public void onRouteFound(Route route, LatLng startPoint, LatLng endPoint, long unixTime) {
                    routes.add(route);
                }
            });
            api.startRouteplan(SmartCity2APITest.VOROSMARTY_TER_1, SmartCity2APITest.ANDRASSY_UT_60, SmartCity2APITest.WEDNESDAY);
            // join waits for the planning thread, then the main looper is idled so callbacks
            // queued on it run before routes is read.
            api.join();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("M1", routes.get(0).getSummary());

            // only path finding is served online
            assertThrows(UnknownRequestException.class, () -> executor.executeRequest(SC2Executor.GET_ROUTES, "{}"));
            // a request that is no plan is answered with 400
            assertThrows(ServiceException.class, () -> executor.executeRequest(SC2Executor.PATH_FINDING, "{}"));
            // An empty API token makes PATH_FINDING fail with ConfigurationException.
            assertThrows(ConfigurationException.class,
                    () -> new SC2OnlineExecutor(online(url, "")).executeRequest(SC2Executor.PATH_FINDING, "{}"));
        } finally {
            // Runs in finally so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
