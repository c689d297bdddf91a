// Stand-in for firebase-database's ChildEventListener (firebase-database needs Google Play
// services and Google's servers). The in-memory database reports added, changed and removed
// children; a change of a child's place alone is not reported through onChildMoved.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
