package hu.elsato.mobile.smartcity;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import unnamed.LoadingIndicator;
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
        LoadingIndicator.getInstance(this).init();
        super.onCreate();

        // set up crash reporting
        Crashlytics.Builder fabricBuilder = new Crashlytics.Builder();
        CrashlyticsCore.Builder crashlyticsCoreBuilder = new CrashlyticsCore.Builder();
        // Crash reporting is explicitly enabled and started before any event is logged.
        crashlyticsCoreBuilder.disabled(false);
        fabricBuilder.core(crashlyticsCoreBuilder.build());
        KitStarter.start(this, fabricBuilder.build());

        // log language data
        Analytics networkManager = Analytics.getInstance(this);
        // The start event is skipped when no Analytics instance is available.
        if (networkManager != null) {

            // log what language was loaded at start-up
            networkManager.logEvent("start_application", "language", LoadingIndicator.getInstance(this).getLanguage());
        }
    }
}
