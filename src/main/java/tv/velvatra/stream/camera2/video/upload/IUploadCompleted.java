/*
 * Called with the local source file after its upload succeeds.
 */
package tv.velvatra.stream.camera2.video.upload;

import java.io.File;

public interface IUploadCompleted {
    void onUploadCompleted(File uploadedFile);
}
