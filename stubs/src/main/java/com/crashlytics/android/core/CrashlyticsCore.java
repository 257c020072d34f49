// Stand-in for CrashlyticsCore (Fabric crash reporting core kit): only holds the "disabled" setting, which
// Fabric.with writes to android.util.Log.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String toString() {
        return "CrashlyticsCore(disabled=" + disabled + ")";
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
