// Stand-in for firebase-firestore's QueryDocumentSnapshot (Firestore needs Google Play services
// and Google's servers): a document of a QuerySnapshot, which always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
