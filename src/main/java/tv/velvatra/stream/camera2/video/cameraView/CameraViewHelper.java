package tv.velvatra.stream.camera2.video.cameraView;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide holder for the camera facing, kept in a static field so every caller sees one
 * value.
 */
public final class CameraViewHelper {
    private static int cameraFacing;
    @NotNull
    public static final CameraViewHelper INSTANCE = new CameraViewHelper();

    private CameraViewHelper() {}

    public final void destroy() {
        // Resets to zero, the same value the static field starts with, so destroy() leaves it as
        // if never set.
        cameraFacing = 0;
    }

    /**
     * Get the current camera facing.
     * @return the stored camera facing
     */
    public final int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Set the current camera facing.
     * @param facing the camera facing to store
     */
    public final void setCameraFacing(int facing) {
        // Stored without range checks; any int is kept as given until the next set or destroy().
        cameraFacing = facing;
    }
}
