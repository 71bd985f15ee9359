package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the services that the application builds. Starting a crash reporting kit whose core is
 * not disabled installs the CrashReporter.
 */
public class KitStarter {

    public static final List<Kit> kits = new ArrayList<>();

    public static void start(Context context, Kit kit) {
        kit.context = context.getApplicationContext();
        kits.add(kit);
        if (kit instanceof Crashlytics && !((Crashlytics) kit).core.disabled) {
            CrashReporter.install();
        }
    }
}
