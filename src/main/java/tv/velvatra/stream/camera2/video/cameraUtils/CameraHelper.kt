package tv.velvatra.stream.camera2.video.cameraUtils

import android.hardware.Camera

/**
 * Opens the first legacy [Camera] that faces the requested way.
 */
@Suppress("DEPRECATION")
object CameraHelper {

    fun getDefaultBackFacingCameraInstance(): Camera? =
        getDefaultCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK)

    fun getDefaultFrontFacingCameraInstance(): Camera? =
        getDefaultCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT)

    /**
     * Null when no camera faces that way.
     */
    private fun getDefaultCameraInstance(facing: Int): Camera? {
        val cameraInfo = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == facing) {
                // Ids are tried in ascending order, so the lowest id facing that way is opened.
                return Camera.open(id)
            }
        }
        return null
    }
}
