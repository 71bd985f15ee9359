package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Kit;

/**
 * Starts the services that the application builds. Starting a crash reporting kit whose core is
 * not disabled installs the CrashReporter.
 */
public class KitStarter {

    public static void start(Context context, Kit kit) {
        if (kit instanceof Crashlytics && !((Crashlytics) kit).core.disabled) {
            CrashReporter.install();
        }
    }
}
