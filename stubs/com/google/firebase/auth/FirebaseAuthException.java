// Stand-in for firebase-auth's FirebaseAuthException (firebase-auth needs Google Play services and
// Google's servers): why a sign-in or link failed.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "FirebaseAuthException: " + errorCode + ": " + getMessage();
    }
}
