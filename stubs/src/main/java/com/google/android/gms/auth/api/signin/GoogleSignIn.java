// Stand-in for GoogleSignIn (Google Sign-In, play-services-auth), which needs Google Play services: signs in the
// account the settings name (system properties tatkalnow.signin.email and tatkalnow.signin.name, the display
// name), with the id token "idtoken:" + email that the stand-in back end maps back to that account. The
// signed-in account is kept on the device until GoogleSignInClient.signOut. The account objects are the real
// GoogleSignInAccount class of play-services-base.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {
    /** The status code of a sign-in the user cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The options are ignored here; the real client requests the id token and scopes they name.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String email = preferences.getString("email", null);
        return email == null ? null : account(email, preferences.getString("name", null));
    }

    /** The answer of the sign-in screen: the account the settings name, or a cancelled sign-in without one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Ignores data, which the real method reads the result from.
        String email = System.getProperty("tatkalnow.signin.email");
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String name = System.getProperty("tatkalnow.signin.name");
        preferences(ActivityThread.currentApplication()).edit()
                .putString("email", email).putString("name", name).apply();
        return Tasks.forResult(account(email, name));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    private static GoogleSignInAccount account(String email, String displayName) {
        // id, id token, email, display name, no photo or server auth code, an id token valid for an hour
        return new GoogleSignInAccount(3, email, "idtoken:" + email, email, displayName, null, null,
                System.currentTimeMillis() / 1000 + 3600, email, new ArrayList<>(), null, null);
    }
}
