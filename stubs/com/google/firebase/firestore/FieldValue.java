// Stand-in for firebase-firestore's FieldValue (Firestore needs Google Play services and Google's
// servers): markers the in-memory Firestore replaces on write. serverTimestamp() becomes the time
// of the write (a java.util.Date); delete() removes the field.
package com.google.firebase.firestore;

public abstract class FieldValue {
    static final FieldValue SERVER_TIMESTAMP = new FieldValue() {
        @Override
        public String toString() {
            return "FieldValue.serverTimestamp()";
        }
    };
    static final FieldValue DELETE = new FieldValue() {
        @Override
        public String toString() {
            return "FieldValue.delete()";
        }
    };

    FieldValue() {
    }

    /**
     * This reads back as a Date here. Firestore gives a Timestamp.
     */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
