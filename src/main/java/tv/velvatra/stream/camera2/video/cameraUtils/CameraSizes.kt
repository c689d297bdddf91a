package tv.velvatra.stream.camera2.video.cameraUtils

import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.view.Display
import kotlin.math.max
import kotlin.math.min

/** Preview sizes are capped at 1080p, the largest that every output target supports. */
private val SIZE_1080P = Size(1920, 1080)

/**
 * Returns the largest output size of the camera for [targetClass] that fits both the screen of
 * [display] and 1080p, whatever the orientation of either.
 */
fun <T> getPreviewOutputSize(
    display: Display,
    characteristics: CameraCharacteristics,
    targetClass: Class<T>
): Size {
    val screen = Point().also { display.getRealSize(it) }
    val screenLong = max(screen.x, screen.y)
    val screenShort = min(screen.x, screen.y)
    // A 2400x1080 screen counts as HD and is capped at 1920x1080. A 1280x720 screen is capped at
    // its own size.
    val hdScreen = screenLong >= SIZE_1080P.width || screenShort >= SIZE_1080P.height
    val maxLong = if (hdScreen) SIZE_1080P.width else screenLong
    val maxShort = if (hdScreen) SIZE_1080P.height else screenShort

    val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    return config.getOutputSizes(targetClass)
        .sortedByDescending { it.width * it.height }
        .first { max(it.width, it.height) <= maxLong && min(it.width, it.height) <= maxShort }
}
