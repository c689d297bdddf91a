// Stand-in for firebase-storage's UploadTask (firebase-storage needs Google Play services and
// Google's servers): copies the bytes into the object's file on a background thread, 256 KiB at a
// time, reporting progress after each piece. The file appears whole when the upload succeeds; a
// cancelled or failed upload leaves no file behind.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 256 * 1024;
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "storage-upload");
        t.setDaemon(true);
        return t;
    });

    interface Source {
        InputStream open() throws IOException;
    }

    private final StorageReference reference;
    private volatile long transferred;
    private volatile long total;

    private UploadTask(StorageReference reference, long total) {
        this.reference = reference;
        this.total = total;
    }

    static UploadTask start(StorageReference reference, Source source, long total) {
        UploadTask task = new UploadTask(reference, total);
        WORKERS.execute(() -> task.run(source));
        return task;
    }

    private void run(Source input) {
        File target = reference.file();
        File part = new File(target.getParentFile(), "." + target.getName() + ".part" + System.nanoTime());
        try {
            if (reference.path.isEmpty()) {
                throw new IOException("Cannot upload to the root of the bucket");
            }
            target.getParentFile().mkdirs();
            try (InputStream in = input.open(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[CHUNK];
                int n;
                while ((n = readChunk(in, buffer)) > 0) {
                    if (cancelRequested) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    transferred += n;
                    if (total >= 0 && total < transferred) {
                        total = transferred;
                    }
                    progress(getSnapshot());
                }
            }
            if (cancelRequested) {
                part.delete();
                cancellation.cancel();
                return;
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("Could not write " + target);
            }
            total = transferred;
            source.trySetResult(getSnapshot());
        } catch (IOException | RuntimeException e) {
            part.delete();
            source.trySetException(new StorageException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
        }
    }

    private static int readChunk(InputStream in, byte[] buffer) throws IOException {
        int filled = 0;
        int n;
        while (filled < buffer.length && (n = in.read(buffer, filled, buffer.length - filled)) > 0) {
            filled += n;
        }
        return filled;
    }

    @Override
    public TaskSnapshot getSnapshot() {
        return new TaskSnapshot(reference, transferred, total);
    }

    /**
     * No getMetadata here, unlike firebase-storage's TaskSnapshot.
     */
    public static class TaskSnapshot {
        private final StorageReference storage;
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
            this.storage = storage;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** -1 when the source's size is not known before it is read. */
        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
