// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore (not served): the crash
// reporting core, recording whether it was disabled.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    public final boolean disabled;

    public CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {

        public boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
