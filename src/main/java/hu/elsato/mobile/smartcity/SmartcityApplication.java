package hu.elsato.mobile.smartcity;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import unnamed.LanguageManager;
import unnamed.KitStarter;
import unnamed.Analytics;

/**
 * A subclass of Application responsible for the application wide initialization.
 */
public class SmartcityApplication extends Application {

    @Override
    public void onCreate() {

        // Initialized before anything else here, because the language logged below is read from
        // it.
        LanguageManager.getInstance(this).init();
        super.onCreate();

        // set up crash reporting
        Crashlytics.Builder fabricBuilder = new Crashlytics.Builder();
        CrashlyticsCore.Builder crashlyticsCoreBuilder = new CrashlyticsCore.Builder();
        // Crash reporting is explicitly enabled and started before any event is logged.
        crashlyticsCoreBuilder.disabled(false);
        fabricBuilder.core(crashlyticsCoreBuilder.build());
        KitStarter.start(this, fabricBuilder.build());

        // log language data
        Analytics analytics = Analytics.getInstance(this);
        // The start event is skipped when no Analytics instance is available.
        if (analytics != null) {

            // log what language was loaded at start-up
            analytics.logEvent("start_application", "language", LanguageManager.getInstance(this).getLanguage());
        }
    }
}
