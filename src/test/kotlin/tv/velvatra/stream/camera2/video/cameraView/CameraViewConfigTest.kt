/*
 * Checks that CameraViewConfig.preferredCameraApi chooses between CAMERA1 and CAMERA2 from the
 * back-facing camera's supported hardware level. Cameras are registered in Robolectric's
 * CameraManager shadow.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraViewConfigTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sets only lens facing and hardware level; all other characteristics stay unset.
     */
    private fun addCamera(id: String, facing: Int, level: Int) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
    }

    @Test
    fun theBackCameraDecidesTheEngine() {
        // With no camera at all the result is CAMERA1; after a LEGACY front camera and a FULL back
        // camera are added it becomes CAMERA2, so the front camera's level does not decide the
        // result.
        assertEquals(CameraApi.CAMERA1, CameraViewConfig.preferredCameraApi(app))      // no camera at all
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        assertEquals(CameraApi.CAMERA2, CameraViewConfig.preferredCameraApi(app))
    }

    @Test
    fun aLegacyBackCameraKeepsCamera1() {
        // The reverse case: a LEGACY back camera keeps CAMERA1 even though the front camera is
        // FULL, with the back camera registered first this time.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        assertEquals(CameraApi.CAMERA1, CameraViewConfig.preferredCameraApi(app))
    }
}
