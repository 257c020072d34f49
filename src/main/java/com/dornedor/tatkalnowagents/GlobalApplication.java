/*
 * Application entry point that sets up crash reporting, shared helpers and, for a stored user, the
 * chat connection before any screen runs. onCreate configures Crashlytics first and records the
 * static instance. It then initializes the background fetch service, screen density and secure
 * preferences. Chat starts only when the stored user id is longer than five characters. A Timber
 * tree then forwards log calls to Crashlytics, and onTerminate disconnects chat.
 */
package com.dornedor.tatkalnowagents;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.dornedor.tatkalnowagents.retrofit.BackgroundDataFetchService;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import org.json.JSONException;

import timber.log.Timber;

public class GlobalApplication extends MultiDexApplication {
    public static final String TAG = GlobalApplication.class.getSimpleName();
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static GlobalApplication mInstance;

    //Is it the start of the app
    public boolean isNewRun = true;
    public boolean isTest =false;


    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is enabled before the later setup steps so that their exceptions, such
        // as a failed chat start, can be reported.
        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();
        Fabric.with(this, new Crashlytics.Builder()
                .core(core)
                .build());

        mInstance = this;

            BackgroundDataFetchService.initialize();

            HelperClass.mDensity = getResources().getDisplayMetrics().density;

            // Preferences are initialized before the user id is read on the next line.
            SecurePreferences.initialize(this);
            // Example: a stored id of length 3 skips chat, while any id of six or more characters
            // starts it.
            if (HelperClass.getUserId(this).length() > 5) {
                try {
                    HelperClass. initializePusher(HelperClass.getChatUserId(this),this);
                } catch (IOException | JSONException e) {
                    // A failed chat start is printed and reported but does not stop the
                    // application from starting.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // Forward all Timber logs to Crashlytics; warnings and errors are also reported as exceptions
            Timber.plant(new Timber.Tree() {
                @Override
                protected void log(int priority, String tag,  String message, Throwable t) {
                    Crashlytics.log(priority, tag, message);
                    // Lower priorities such as DEBUG and INFO only reach the Crashlytics log; WARN
                    // and ERROR also become non-fatal reports, using a Throwable built from the
                    // message when none was passed.
                    if (priority == Log.WARN || priority == Log.ERROR) {
                        if (t != null) {
                            Crashlytics.logException(t);
                        } else {
                            Crashlytics.logException(new Throwable(message));
                        }
                    }
                }
            });
    }

    public static GlobalApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onTerminate() {
            // onTerminate runs only on emulators (and test hosts); chat may never have been started.
            try {
                PusherChatHelper.getInstance().disconnect();
            } catch (RuntimeException notStarted) {
                Timber.d(notStarted);
            }
        super.onTerminate();
    }
}
