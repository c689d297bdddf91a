// Stand-in for firebase-firestore's FirebaseFirestoreException (Firestore needs Google Play
// services and Google's servers): why a write or read failed (here: update of a missing
// document).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * This carries no code, unlike Firestore's, which has getCode().
 */
public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
