// Stand-in for firebase-auth's OAuthCredential (firebase-auth needs Google Play services and
// Google's servers): the credential of a provider sign-in flow, with its access token and secret.
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {
    OAuthCredential(String provider, String accessToken, String secret) {
        super(provider, accessToken, secret);
    }

    public String getAccessToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
