// Stand-in for LocationServices (Google Play services location), which needs Google Play services: hands out the
// FusedLocationProviderClient stand-in.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
