// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served): the crash reporting
// kit, recording the core it was built with (an enabled one unless another is given).
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    public Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {

        public CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
