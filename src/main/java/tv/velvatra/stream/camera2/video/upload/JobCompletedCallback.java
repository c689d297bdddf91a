/*
 * Lets an upload job tell its owner that it has finished.
 */
package tv.velvatra.stream.camera2.video.upload;

import org.jetbrains.annotations.NotNull;

public interface JobCompletedCallback {
    public void callback(@NotNull UploadJob uploadJob);
}
