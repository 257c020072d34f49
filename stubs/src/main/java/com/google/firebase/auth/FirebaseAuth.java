// Stand-in for FirebaseAuth (Firebase Authentication), which needs Google's servers and a FirebaseApp: accepts
// the id tokens of the Google Sign-In stand-in ("idtoken:" + email, see GoogleSignIn) and keeps the signed-in
// user on the device until signOut, as the real one does.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final String TOKEN_PREFIX = "idtoken:";

    private final SharedPreferences preferences;

    private FirebaseAuth(Context context) {
        preferences = context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    /**
     * A new object per call, where Firebase gives one per app; they share the stored user.
     */
    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(ActivityThread.currentApplication());
    }

    public FirebaseUser getCurrentUser() {
        String email = preferences.getString("email", null);
        return email == null ? null : new FirebaseUser(email);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || !credential.idToken.startsWith(TOKEN_PREFIX)) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed"));
        }
        FirebaseUser user = new FirebaseUser(credential.idToken.substring(TOKEN_PREFIX.length()));
        preferences.edit().putString("email", user.email).apply();
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public void signOut() {
        preferences.edit().clear().apply();
    }
}
