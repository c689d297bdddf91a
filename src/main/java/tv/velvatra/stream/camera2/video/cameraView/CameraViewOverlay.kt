package tv.velvatra.stream.camera2.video.cameraView

import android.content.Context
import android.view.View

/**
 * Transparent layer that CameraView lays over the preview, for drawing on top of the camera
 * image.
 */
class CameraViewOverlay(context: Context) : View(context)
