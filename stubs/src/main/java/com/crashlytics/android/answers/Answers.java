// Stand-in for Answers (Fabric analytics events): there is no analytics service here, so events go to
// android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }
}
