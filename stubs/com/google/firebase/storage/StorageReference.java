// Stand-in for firebase-storage's StorageReference (firebase-storage needs Google Play services
// and Google's servers): an object path in a bucket folder (see FirebaseStorage). Uploads copy the
// bytes into the object's file, their total known from the file or the content resolver's
// OpenableColumns.SIZE; the download address is that file's URI.
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Unlike firebase-storage, nothing here talks to a server, so uploads and address lookups only
 * touch local files, and no sign-in or security rules are checked before an object is written or
 * read.
 */
public class StorageReference {
    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.equals(".") || part.equals("..")) {
                throw new IllegalArgumentException("Invalid object path: " + pathString);
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return new StorageReference(storage, sb.toString());
    }

    public UploadTask putBytes(byte[] bytes) {
        byte[] copy = bytes.clone();
        return UploadTask.start(this, () -> new ByteArrayInputStream(copy), copy.length);
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    /**
     * The metadata argument is ignored here, whereas firebase-storage stores it, such as its cache
     * control, with the uploaded object.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File source = new File(uri.getPath());
            return UploadTask.start(this, () -> new FileInputStream(source), source.length());
        }
        ContentResolver resolver = storage.app.getApplicationContext().getContentResolver();
        long size = -1;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            int column = c == null ? -1 : c.getColumnIndex(OpenableColumns.SIZE);
            if (column >= 0 && c.moveToFirst() && !c.isNull(column)) {
                size = c.getLong(column);
            }
        }
        return UploadTask.start(this, () -> {
            java.io.InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return in;
        }, size);
    }

    /** The object's file URI; fails when nothing was uploaded there. */
    public Task<Uri> getDownloadUrl() {
        // firebase-storage asks its server for an https download URL; this stub gives the local
        // file URI in an already finished task.
        File f = file();
        if (path.isEmpty() || !f.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location.",
                    new FileNotFoundException(f.getPath())));
        }
        return Tasks.forResult(Uri.fromFile(f));
    }

    File file() {
        return new File(storage.root, path);
    }

    @Override
    public String toString() {
        return "gs://" + storage.bucket + "/" + path;
    }
}
