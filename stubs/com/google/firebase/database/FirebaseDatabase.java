// Stand-in for firebase-database's FirebaseDatabase (firebase-database needs Google Play services
// and Google's servers): one in-memory database per FirebaseApp, for the life of the process.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    final Repo repo;

    private FirebaseDatabase(FirebaseApp app) {
        String url = app.getOptions() != null ? app.getOptions().getDatabaseUrl() : null;
        repo = new Repo(url != null ? url : "https://" + app.getName() + ".firebaseio.local");
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return app.get(FirebaseDatabase.class);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Repo.rootPath());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Repo.child(Repo.rootPath(), path));
    }
}
