// Stand-in for GoogleAuthProvider (Firebase Authentication): makes the credential of a Google id token for the
// FirebaseAuth stand-in; the access token is not used there.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
