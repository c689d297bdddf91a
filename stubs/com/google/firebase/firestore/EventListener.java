// Stand-in for firebase-firestore's EventListener (Firestore needs Google Play services and
// Google's servers).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
