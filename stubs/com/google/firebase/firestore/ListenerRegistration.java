// Stand-in for firebase-firestore's ListenerRegistration (Firestore needs Google Play services and
// Google's servers): removing it stops the snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
