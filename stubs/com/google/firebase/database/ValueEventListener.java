// Stand-in for firebase-database's ValueEventListener (firebase-database needs Google Play
// services and Google's servers).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
