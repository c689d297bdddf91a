/*
 * Reports upload success, percent progress, cancellation or a string error; extending Serializable
 * makes implementations serializable.
 */
package tv.velvatra.lib.callbacks;

import java.io.Serializable;

public interface IUploadCallback extends Serializable {
    void onUploadSuccess();

    void onUploadProgress(int percent);

    void onUploadCanceled();

    void onError(String error);
}
