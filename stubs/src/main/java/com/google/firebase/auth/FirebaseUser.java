// Stand-in for FirebaseUser (Firebase Authentication): the signed-in user of the FirebaseAuth stand-in.
package com.google.firebase.auth;

public class FirebaseUser {
    final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return email;
    }
}
