/*
 * Replaces the process-wide default uncaught-exception handler with itself, keeping the handler
 * that was set before. On a crash it schedules two Analytics tasks: first an event carrying the
 * throwable's text and its trimmed stack as strings, then a flush. Afterwards it hands the crash
 * to the previous handler or, if there was none, kills the process. install builds the instance
 * only while the static field is null, checking again under a lock on the class.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static CrashReporter instance;
    public static final StackTraceTrimmer trimmer = new StackTraceTrimmer(64);
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter() {
        // The previous handler must be read before this one is set; in the other order
        // defaultHandler would be this object and uncaughtException would call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void install() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
    }

    public final void killProcess() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        // Record the crash and flush, then pass on to the previous handler or kill the process.
        Analytics.schedule(new Analytics.Task() {
            @Override
            public void run(Analytics analytics) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("$ae_crashed_reason", throwable.toString());
                    JSONArray stack = new JSONArray();
                    for (StackTraceElement element : trimmer.trim(throwable.getStackTrace())) {
                        stack.put(element.toString());
                    }
                    props.put("$ae_crashed_stack", stack);
                    analytics.track("$ae_crashed", props, true);
                } catch (JSONException e) {
                }
            }
        });
        Analytics.schedule(new Analytics.Task() {
            @Override
            public void run(Analytics analytics) {
                analytics.flush();
            }
        });

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            killProcess();
        }
    }
}
