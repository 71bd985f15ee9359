/*
 * Checks the events that Analytics writes for a crash and for the app's start. The first test
 * installs a recording default handler, starts the crash kit through KitStarter with an enabled
 * core, and crashes a thread 100 calls deep. It expects the crash to reach the recording handler,
 * and the log file's last line to be a crash event with the exception's text and a stack cut to 64
 * frames. The second test finds the start_application record among Analytics' pending ones and
 * compares its language with LanguageManager's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    @Test
    public void uncaughtExceptionIsReportedWithTrimmedStackAndReachesPreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Analytics.getInstance(app).init(app);
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> previous = new ArrayList<>();
        // Set before the kit starts, since the test expects the crash to be passed on to the
        // handler that was default at that time.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        CrashReporter.instance = null;
        try {
            KitStarter.start(app, new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder().disabled(false).build()).build());
            final RuntimeException crash = new RuntimeException("boom");
            // 100 nested calls give the trace more than 64 frames, so the 64-entry stack checked
            // below shows trimming.
            Thread thread = new Thread(() -> recurse(100, crash));
            thread.start();
            thread.join();

            assertEquals(1, previous.size());
            assertEquals(crash, previous.get(0));
            List<String> lines = Files.readAllLines(new File(app.getFilesDir(), Analytics.LOG_FILE).toPath());
            JSONObject record = new JSONObject(lines.get(lines.size() - 1));
            assertEquals("$ae_crashed", record.getString("event"));
            JSONObject props = record.getJSONObject("properties");
            assertEquals(crash.toString(), props.getString("$ae_crashed_reason"));
            JSONArray stack = props.getJSONArray("$ae_crashed_stack");
            assertTrue(crash.getStackTrace().length > 100);
            assertEquals(64, stack.length());
            // The kept frames are the top of the trace, starting at the throwing frame.
            assertEquals(crash.getStackTrace()[0].toString(), stack.getString(0));
        } finally {
            // Restored so that later tests run with the handler they started with.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void startEventIsLoggedWithTheLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject start = null;
        for (JSONObject record : Analytics.getInstance(app).pending) {
            if (record.getString("event").equals("start_application")) {
                start = record;
            }
        }
        assertEquals(LanguageManager.getInstance(app).getLanguage(),
                start.getJSONObject("properties").getString("language"));
    }

    private static void recurse(int depth, RuntimeException crash) {
        if (depth == 0) {
            // Filled at the bottom of the recursion, so the trace records every nested call.
            crash.fillInStackTrace();
            throw crash;
        }
        recurse(depth - 1, crash);
    }
}
