// Stand-in for Crashlytics (Fabric crash reporting, com.crashlytics.sdk.android:crashlytics): there is no crash
// report service here, so logs and exceptions go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void log(String msg) {
        // Crashlytics keeps this message only for the next crash report, but the stub prints it to
        // logcat at debug level.
        Log.d(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    @Override
    public String toString() {
        return "Crashlytics(" + core + ")";
    }

    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
