// Stand-in for firebase-firestore's DocumentReference (Firestore needs Google Play services and
// Google's servers): one document of the in-memory store. Writes take effect at once; the returned
// tasks are already complete.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, Paths.check(path + "/" + collectionPath, true));
    }

    /** Replaces the document with the map's or object's fields. */
    public Task<Void> set(Object data) {
        firestore.store.set(path, data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        // The options are ignored and every call merges all fields. Firestore's
        // SetOptions.mergeFields merges only the named ones.
        firestore.store.set(path, data, true);
        return Tasks.forResult(null);
    }

    /** Changes the named fields (dotted paths reach into maps); fails when the document is missing. */
    public Task<Void> update(Map<String, Object> data) {
        FirebaseFirestoreException error = firestore.store.update(path, data);
        return error == null ? Tasks.forResult(null) : Tasks.forException(error);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id(), firestore.store.read(path)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.store.watch(path, false, listener);
    }

    private String id() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
