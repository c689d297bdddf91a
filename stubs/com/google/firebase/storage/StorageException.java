// Stand-in for firebase-storage's StorageException (firebase-storage needs Google Play services
// and Google's servers): why an upload or a download address failed; the cause is the I/O error,
// e.g. FileNotFoundException for a missing source file.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
