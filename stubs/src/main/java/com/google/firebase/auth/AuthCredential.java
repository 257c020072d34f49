// Stand-in for AuthCredential (Firebase Authentication): the Google id token handed to the FirebaseAuth
// stand-in.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
