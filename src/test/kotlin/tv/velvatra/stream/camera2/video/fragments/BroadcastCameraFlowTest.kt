package tv.velvatra.stream.camera2.video.fragments

import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class BroadcastCameraFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1", velvatraSdkVersion = "1.4.82")

    @Test
    fun withCameraAndMicrophoneGrantedTheGraphGoesOnToTheCameraScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // One back camera at the LEGACY level, so the Camera1 engine is chosen.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        val activity = controller.get().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar) }
        controller.setup()
        // As BroadcastingActivity.inflateNavigationGraph does: the graph with the broadcast model.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.setGraph(R.navigation.hls_nav_graph, Bundle().apply { putParcelable("broadcastModel", model) })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.velvatraCameraFragment, host.navController.currentDestination!!.id)
        val camera = host.childFragmentManager.primaryNavigationFragment as VelvatraCameraFragment
        assertEquals(View.VISIBLE, camera.requireView().findViewById<View>(R.id.ic_exit).visibility)
        assertFalse(camera.requireView().findViewById<View>(R.id.capture_button).isEnabled)
        assertFalse(activity.isFinishing)
        controller.pause().stop().destroy()
    }
}
