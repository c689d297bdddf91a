// Stand-in for firebase-firestore's FirebaseFirestore (Firestore needs Google Play services and
// Google's servers): one in-memory document store per FirebaseApp, for the life of the process.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {
    final Store store = new Store();

    private FirebaseFirestore(FirebaseApp app) {
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        return app.get(FirebaseFirestore.class);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Paths.check(collectionPath, true));
    }
}
