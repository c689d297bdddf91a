// Stand-in for firebase-firestore's SetOptions (Firestore needs Google Play services and Google's
// servers): merge() makes set() keep the fields it does not name, nested maps included.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
