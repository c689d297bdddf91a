// Stand-in for firebase-storage's FirebaseStorage (firebase-storage needs Google Play services and
// Google's servers): a bucket is a folder under the app's files folder,
// files/firebase-storage/<bucket>/, and each object a file in it.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    final FirebaseApp app;
    final File root;
    final String bucket;

    private FirebaseStorage(FirebaseApp app, String bucket) {
        this.app = app;
        this.bucket = bucket;
        this.root = new File(new File(app.getApplicationContext().getFilesDir(), "firebase-storage"), bucket);
    }

    /** url is "gs://bucket". */
    public static FirebaseStorage getInstance(FirebaseApp app, String url) {
        String bucket = url.startsWith("gs://") ? url.substring(5) : url;
        while (bucket.endsWith("/")) {
            bucket = bucket.substring(0, bucket.length() - 1);
        }
        if (bucket.isEmpty() || bucket.contains("/") || bucket.equals(".") || bucket.equals("..")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        return new FirebaseStorage(app, bucket);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
