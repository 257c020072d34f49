// Stand-in for GoogleSignInClient (Google Sign-In, play-services-auth), which needs Google Play services: see
// GoogleSignIn. Its sign-in Intent opens no screen; the caller's onActivityResult gets the answer from
// GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN");
    }

    /** Signs in again without the user: only the account already signed in on this device. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null ? Tasks.forResult(account)
                : Tasks.<GoogleSignInAccount>forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences(context).edit().clear().apply();
        return Tasks.forResult(null);
    }
}
