// Stand-in for firebase-storage's OnProgressListener (firebase-storage needs Google Play services
// and Google's servers).
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
