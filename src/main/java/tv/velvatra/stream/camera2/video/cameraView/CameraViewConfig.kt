/*
 * Bundles the activity, camera API choice, broadcast model, lifecycle owner and surface type into
 * one config, and decides which camera API to use when none has been set. The Builder singleton
 * keeps the optional camera API and surface type between calls. Its build falls back to
 * preferredCameraApi, which runs the SDK, hardware-level and device-model checks in that order.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import tv.velvatra.stream.camera2.video.cameraView.enums.ESurfaceType
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel

@Keep
class CameraViewConfig(
    val activity: Activity,
    val cameraApi: CameraApi,
    val broadcastModel: BroadcastModel,
    val lifecycleOwner: LifecycleOwner,
    val surfaceType: ESurfaceType
) {
    /**
     * Because Builder is an object, there is one shared instance, so values set through it stay in
     * effect for every later build call until they are set again.
     */
    @Keep
    object Builder {
        /**
         * Defaults to SURFACE_VIEW when setSurfaceType is never called.
         */
        private var surfaceType = ESurfaceType.SURFACE_VIEW
        /**
         * Null means no explicit choice, so build asks preferredCameraApi instead.
         */
        private var cameraApi: CameraApi? = null
        fun setCameraApi(cameraApi: CameraApi): Builder {
            this.cameraApi = cameraApi
            return this
        }

        fun setSurfaceType(surfaceType: ESurfaceType): Builder {
            this.surfaceType = surfaceType
            return this
        }

        /**
         * While cameraApi is null, detection runs again on each build call and its result is not
         * stored back into the Builder.
         */
        fun build(
            activity: Activity,
            broadcastModel: BroadcastModel,
            lifecycleOwner: LifecycleOwner
        ): CameraViewConfig {
            return CameraViewConfig(
                activity,
                cameraApi ?: preferredCameraApi(activity),
                broadcastModel,
                lifecycleOwner,
                surfaceType
            )
        }
    }

    companion object {
        /**
         * Returns true only when the chosen camera reports FULL or LEVEL_3; a missing camera
         * service, an empty camera list or any thrown exception gives false.
         */
        @RequiresApi(value = 21)
        private fun hasFullCamera2Support(context: Context): Boolean =
            runCatching {
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                val characteristics = cameraManager
                    ?.cameraIdList
                    ?.map(cameraManager::getCameraCharacteristics)

                // Prefers the first back-facing lens and falls back to the first camera of any
                // facing, so a device with only a front camera is judged by that camera.
                val rearFacingCamera = characteristics
                    ?.firstOrNull { it[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_BACK }
                    ?: characteristics?.firstOrNull()

                // A null camera yields a null level, which is not in the set, so the result is
                // false.
                rearFacingCamera?.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) in
                        setOf(
                            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
                        )
            }.getOrDefault(false)


        /**
         * Picks the camera the same way as hasFullCamera2Support; returns true only when that
         * camera reports LEGACY, and false on null or on any exception.
         */
        @RequiresApi(value = 21)
        private fun isLegacyCamera(context: Context): Boolean =
            runCatching {
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                val characteristics = cameraManager
                    ?.cameraIdList
                    ?.map(cameraManager::getCameraCharacteristics)

                val rearFacingCamera = characteristics
                    ?.firstOrNull { it[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_BACK }
                    ?: characteristics?.firstOrNull()

                rearFacingCamera?.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
            }.getOrDefault(false)

        private fun shouldUseCamera2Api(context: Context): Boolean {
            // Checked first so the API-21 helpers below only run on Q or newer; for example, on
            // SDK 28 the result is CAMERA1 whatever the hardware.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
            // Camera2 needs the FULL or LEVEL_3 hardware level on the chosen camera; LEGACY is rejected
            // explicitly as well.
            if (!hasFullCamera2Support(context) || isLegacyCamera(context)) return false
            // A final veto by device model, applied even when the hardware level qualifies.
            if (IncompatibleDevicesUtils.isIncompatibleDevice(Build.MODEL)) return false
            return true
        }

        /**
         * Example: SDK 29 with a back camera at LIMITED level makes hasFullCamera2Support false,
         * so the result is CAMERA1.
         */
        fun preferredCameraApi(context: Context): CameraApi {
            return if (shouldUseCamera2Api(context)) CameraApi.CAMERA2 else CameraApi.CAMERA1
        }
    }
}
