// Stand-in for firebase-auth's OAuthProvider (firebase-auth needs Google Play services and
// Google's servers): names the provider of a sign-in flow started with
// FirebaseAuth.startActivityForSignInWithProvider.
package com.google.firebase.auth;

public class OAuthProvider {
    final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId, FirebaseAuth firebaseAuth) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
