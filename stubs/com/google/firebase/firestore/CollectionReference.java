// Stand-in for firebase-firestore's CollectionReference (Firestore needs Google Play services and
// Google's servers): the documents directly under one path of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * A null documentPath becomes the segment "null" here, where Firestore throws; this stub also
     * has no no-argument document() that makes a generated id.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, Paths.check(path + "/" + documentPath, false));
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.store.list(path).entrySet()) {
            docs.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(docs));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.store.watch(path, true, listener);
    }
}
