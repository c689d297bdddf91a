// Stand-in for firebase-auth's FacebookAuthProvider (firebase-auth needs Google Play services and
// Google's servers).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken, null);
    }
}
