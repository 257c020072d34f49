// Stand-in for FirebaseInstanceId (Firebase Cloud Messaging registration), which needs Google's servers and a
// FirebaseApp: the token is made once on this device and kept there.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    /**
     * Never null here, unlike Firebase before its token arrives.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString("token", token).apply();
            }
            return token;
        }
    }
}
