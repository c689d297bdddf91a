/*
 * Uploads local files to a Firebase Storage bucket under an optional folder and an object prefix,
 * and reports success through IUploadCompleted. The constructor resolves the base reference once.
 * uploadObject checks that the file exists and delegates to uploadObjectFromURI, which starts a
 * putFile task, stores it so cancelUploadTask can stop the latest one, and attaches failure,
 * success and progress listeners. Failures go through handleUploadException, which may start the
 * same upload again, and are reported to Sentry.
 */
package tv.velvatra.stream.camera2.video.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import io.sentry.Sentry;

import java.io.File;
import java.io.FileNotFoundException;

import tv.velvatra.stream.firebase.FirebaseInstanceSingleton;

public class FirebaseStorageUploader {
    private static final String TAG = FirebaseStorageUploader.class.getCanonicalName();
    /**
     * Sent with playlist uploads so readers always fetch the current version instead of a cached
     * copy.
     */
    StorageMetadata noCacheMetadata;
    private StorageReference storageRef;
    /**
     * Holds only the most recently started task; each new upload replaces it.
     */
    private UploadTask uploadTask;

    public FirebaseStorageUploader(Context context, String bucketName, String objectOutputName, String remoteFolder) {
        // Null or empty folders become "" so the root branch is taken: folder "live" with output
        // "abc" gives live/abc, while no folder gives just abc.
        remoteFolder = TextUtils.isEmpty(remoteFolder) ? "" : remoteFolder;
        StorageReference rootRef = FirebaseStorage.getInstance(FirebaseInstanceSingleton.getInstance(context).getApp(), "gs://" + bucketName)
                .getReference();
        storageRef = (remoteFolder.isEmpty() ? rootRef : rootRef.child(remoteFolder)).child(objectOutputName);
        noCacheMetadata = new StorageMetadata.Builder()
                .setCacheControl("no-cache,max-age=0")
                .build();
        Log.d(TAG, "FirebaseStorageUploader: storageRef: " + storageRef);
    }

    /**
     * Restarts the same upload only when the exception has a cause whose class is not exactly
     * FileNotFoundException; no cause or a missing file ends the attempt. Each retry attaches a
     * new set of listeners.
     */
    private void handleUploadException(Exception e, String outputFileName, Uri fileURI, IUploadCompleted uploadCompleted, OnProgressListener<UploadTask.TaskSnapshot> onProgressListener) {
        Log.e(TAG, "FirebaseStorageUploader: handleUploadException: " + e.getMessage());
        if (e.getCause() != null && e.getCause().getClass() != FileNotFoundException.class)
            uploadObjectFromURI(outputFileName, fileURI, uploadCompleted, onProgressListener);
    }

    public void cancelUploadTask() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * A missing source file returns silently, and the completion callback is never called.
     */
    public void uploadObject(String outputFileName,
                             File pathSource,
                             IUploadCompleted uploadCompletedCallBack,
                             OnProgressListener<UploadTask.TaskSnapshot> progressListener) {
        if (!pathSource.exists()) {
            return;
        }
        uploadObjectFromURI(outputFileName, Uri.fromFile(pathSource), uploadCompletedCallBack, progressListener);
    }

    public void uploadObjectFromURI(final String outputFileName,
                                    final Uri fileURI,
                                    final IUploadCompleted uploadCompletedCallBack,
                                    final OnProgressListener<UploadTask.TaskSnapshot> onProgressListener) {
        try {
            Log.d(TAG, "Upload file " + fileURI.getPath());
            // Each object is stored as a child of the base reference, at base/outputFileName.
            StorageReference objectRef = storageRef.child(outputFileName);
            // Any name containing ".m3u8" gets the no-cache metadata, and everything else is
            // uploaded with default metadata.
            if (outputFileName.contains(".m3u8")) {
                uploadTask = objectRef.putFile(fileURI, noCacheMetadata);
            } else {
                uploadTask = objectRef.putFile(fileURI);
            }

            // Captured so the failure listener cancels its own task even if uploadTask has since
            // been replaced.
            final UploadTask currentTask = uploadTask;
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, outputFileName + " :: " + e.getMessage());
                    // Cancels only the task that failed, not any newer upload held in uploadTask.
                    currentTask.cancel();
                    handleUploadException(e, outputFileName, fileURI, uploadCompletedCallBack, onProgressListener);
                    Sentry.captureException(e);
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d(TAG, "Upload success " + outputFileName);
                    if (uploadCompletedCallBack != null) {
                        // The callback gets a File rebuilt from the URI path, which is the local
                        // source that was uploaded.
                        uploadCompletedCallBack.onUploadCompleted(new File(fileURI.getPath()));
                    }
                }
            });

            if (onProgressListener != null) {
                uploadTask.addOnProgressListener(onProgressListener);
            } else {
                // The fallback listener logs a whole percentage, and the zero check avoids
                // dividing by zero; 512 of 2048 bytes logs 25.
                uploadTask.addOnProgressListener(progress -> {
                    if (progress.getTotalByteCount() != 0)
                        Log.d(TAG, "Upload Progress: " + (progress.getBytesTransferred() * 100L / progress.getTotalByteCount()));
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the task take the same retry and reporting path as
            // asynchronous failures.
            handleUploadException(e, outputFileName, fileURI, uploadCompletedCallBack, onProgressListener);
            Sentry.captureException(e);
        }
    }


}
