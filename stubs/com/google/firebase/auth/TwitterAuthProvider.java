// Stand-in for firebase-auth's TwitterAuthProvider (firebase-auth needs Google Play services and
// Google's servers).
package com.google.firebase.auth;

public class TwitterAuthProvider {
    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter.com", token, secret);
    }
}
