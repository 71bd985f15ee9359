/*
 * First-launch tests against a local update server. They cover a full download that ends on the
 * planner, an update request made before any check, and the closing error dialog shown when the
 * server cannot be reached. setUp builds a new UpdateManager and starts the server over
 * stubs/data. Each test stops the server itself, either after the launch or before it.
 */
package hu.elsato.mobile.smartcity;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Start;
import standin.UpdateServer;
import unnamed.PlannerFragment;
import unnamed.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private UpdateServer server;

    /** The update manager lives as long as the process; each test starts as a fresh install. */
    @Before
    public void setUp() throws Exception {
        new UpdateManager(RuntimeEnvironment.getApplication());
        server = new UpdateServer(new File("stubs/data"));
    }

    @Test
    public void downloadsEveryComponentAndShowsTheFirstScreen() throws Exception {
        // Start.start returns after the first-run download, so the server can be stopped at once
        // without affecting the checks below.
        MainActivity activity = Start.start(server.getUrl());
        server.stop();

        UpdateManager manager = UpdateManager.getInstance(activity);
        assertTrue(manager.areAllFilesPresent());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Every file the server offers must be recorded in the default preferences with version 1.
        // The default of 0 means the file was never stored.
        for (String name : UpdateServer.FILES.keySet()) {
            assertEquals(name, 1, prefs.getLong(name, 0));
        }
        assertTrue(activity.getCurrentFragment() instanceof PlannerFragment);
    }

    @Test
    public void updateStartedBeforeAnyCheckFinishesAtOnce() {
        final List<String> events = new ArrayList<>();
        // No check has run yet, so the callback is expected to fire once the main looper is idled,
        // with no dialog in between.
        UpdateManager.getInstance(null).showUpdateConfirm(() -> events.add("finished"), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[finished]", events.toString());
    }

    @Test
    public void showsTheClosingErrorWhenTheServerIsDown() throws Exception {
        // The server is stopped before the launch, so the first download fails.
        server.stop();
        MainActivity activity = Start.start(server.getUrl());

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentView().getText().toString().startsWith(activity.getString(R.string.sc_init_error)));
        // A null controlLayout shows that the main screen was never built after the error.
        assertNull(activity.controlLayout);
    }
}
