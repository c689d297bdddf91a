// Stand-in for firebase-auth's AuthCredential (firebase-auth needs Google Play services and
// Google's servers; sign-in gets a plain stand-in): a provider's token, and its secret for
// Twitter, that FirebaseAuth signs in with or links to a user.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;
    final String secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }
}
