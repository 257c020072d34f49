// Stand-in for Fabric (io.fabric.sdk.android, the Crashlytics kit host): there is no Fabric service here, so
// setting up the kits only writes them to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;

public class Fabric {
    private static final String TAG = "Fabric";

    public static void with(Context context, Crashlytics... kits) {
        Log.i(TAG, context.getPackageName() + " set up with " + Arrays.toString(kits));
    }
}
