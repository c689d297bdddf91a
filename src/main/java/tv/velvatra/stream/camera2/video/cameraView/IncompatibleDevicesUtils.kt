package tv.velvatra.stream.camera2.video.cameraView

/**
 * Device models (Build.MODEL) whose Camera2 implementation cannot feed the recorder although
 * they report full support; CameraViewConfig gives them the Camera1 engine.
 */
object IncompatibleDevicesUtils {

    /** Empty: no model is known to need Camera1, so every device keeps the engine its support level gives. */
    private val incompatibleModels: Set<String> = emptySet()

    fun isIncompatibleDevice(model: String): Boolean =
        incompatibleModels.any { it.equals(model.trim(), ignoreCase = true) }
}
