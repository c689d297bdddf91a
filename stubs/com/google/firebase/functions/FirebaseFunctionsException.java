// Stand-in for firebase-functions' FirebaseFunctionsException (Cloud Functions need Google Play
// services and Google's servers): why a callable function failed.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

/**
 * Has no getCode() or getDetails(), which the real class gives.
 */
public class FirebaseFunctionsException extends FirebaseException {
    FirebaseFunctionsException(String message) {
        super(message);
    }
}
