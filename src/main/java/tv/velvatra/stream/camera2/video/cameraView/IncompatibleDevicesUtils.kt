package tv.velvatra.stream.camera2.video.cameraView

/**
 * Device models (Build.MODEL) whose Camera2 implementation cannot feed the recorder although
 * they report full support; CameraViewConfig gives them the Camera1 engine.
 */
object IncompatibleDevicesUtils {

    /** No model is known yet; add Build.MODEL values as they are found. */
    private val incompatibleModels: Set<String> = emptySet()

    fun isIncompatibleDevice(model: String): Boolean =
        incompatibleModels.any { it.equals(model.trim(), ignoreCase = true) }
}
