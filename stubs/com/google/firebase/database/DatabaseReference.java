// Stand-in for firebase-database's DatabaseReference (firebase-database needs Google Play
// services and Google's servers): a path in the in-memory database. Writes take effect at once;
// the returned tasks are already complete.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, Repo.child(path, pathString));
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(Repo.pushId());
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return key();
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    /** Replaces the node; null removes it. Objects are stored by their properties. */
    public Task<Void> setValue(Object value) {
        database.repo.set(path, value);
        return Tasks.forResult(null);
    }

    /** Writes each entry (its key may be a path below this node) and leaves other children alone. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.repo.update(path, update);
        return Tasks.forResult(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        database.repo.transaction(path, handler);
    }

    @Override
    public String toString() {
        return database.repo.url + "/" + Repo.join(path);
    }
}
