// Stand-in for AuthResult (Firebase Authentication): the result of FirebaseAuth.signInWithCredential, used by
// the app only as a type.
package com.google.firebase.auth;

public interface AuthResult {
}
