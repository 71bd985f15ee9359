package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the app's events (name, properties, time) and appends them to a log file in the app's
 * files directory when flushed. One shared instance, created by the first caller with a context.
 */
public class Analytics implements Tracker {

    public static final String LOG_FILE = "analytics.log";

    public static Analytics instance;

    public interface Task {
        void run(Analytics analytics);
    }

    public Context context;
    public final TimeSource clock = new SystemClockSource();
    public final List<JSONObject> pending = new ArrayList<>();

    public Analytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null while no instance exists and no context is given.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    /**
     * Runs the task on the shared instance at once, on the calling thread, so it is done before a
     * crashing process ends; without an instance there is nothing to run it on.
     */
    public static void schedule(Task task) {
        Analytics analytics = getInstance(null);
        if (analytics != null) {
            task.run(analytics);
        }
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void track(String event, JSONObject properties, boolean automatic) {
        try {
            JSONObject record = new JSONObject();
            record.put("event", event);
            record.put("time", clock.getTimeMillis());
            record.put("automatic", automatic);
            record.put("properties", properties);
            pending.add(record);
        } catch (JSONException e) {
            Log.w("Analytics", "event not recorded: " + event, e);
        }
    }

    public void logEvent(String event) {
        track(event, new JSONObject(), false);
    }

    public void logEvent(String event, String key, Object value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            Log.w("Analytics", "property not recorded: " + key, e);
        }
        track(event, properties, false);
    }

    /**
     * A screen is reported under its class name.
     */
    public void register(BaseScreen screen) {
        reportTrack(screen.getClass().getSimpleName());
    }

    @Override
    public void reportTrack(String screen) {
        logEvent(screen);
    }

    /**
     * Appends the pending events to the log file, one JSON object a line; on a write error they
     * stay pending.
     */
    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        try (Writer writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            for (JSONObject record : pending) {
                writer.write(record.toString());
                writer.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            Log.w("Analytics", "events not written", e);
        }
    }

    public void release() {
        flush();
    }
}
