/*
 * Exercises the broadcast camera screen under Robolectric in landscape. A navigation host is given
 * hls_nav_graph and a broadcast model, and one LEGACY back camera is registered so the Camera1
 * engine is used. The tests then drive the capture button, database values and on-screen controls.
 * State is shared with the app through the Firebase Realtime Database, read and written by helpers
 * that idle the main looper, through EventBus events, and through services recorded by the
 * application shadow. The tests cover reaching the camera screen, starting and stopping a
 * broadcast, a blacklist stop, and the torch, tap and exit controls.
 */
package tv.velvatra.stream.camera2.video.fragments

import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.camera2.video.customViews.MultiStateButton
import tv.velvatra.stream.camera2.video.services.UploadSpeedTestService
import tv.velvatra.stream.camera2.video.upload.UploadingService
import tv.velvatra.stream.firebase.events.StreamCameraEvent
import tv.velvatra.stream.camera2.video.utils.FirebaseUtils
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land", shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class BroadcastCameraFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The CDN base and bucket name reappear in the stream_url and bucketName fields the broadcast
     * record is checked for.
     */
    private val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1",
        streamingServer = StreamingServerModel(storageBucket = "bucket-test", storageBucketCDN = "https://cdn.localhost"),
        velvatraSdkVersion = "1.4.82")

    /** FirebaseUtils keeps the context of the test that first used it; each test has its own Application. */
    @Before fun forgetFirebaseUtils() {
        // The field is static, so it is read with a null receiver; clearing it makes the next
        // getInstance build a helper on this test's Application.
        FirebaseUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Advances the shadow clock by the given seconds and runs every main-looper task due by then;
     * with 0 it runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** As BroadcastingActivity.inflateNavigationGraph does: hls_nav_graph with the broadcast model. */
    private fun openCameraScreen(): Pair<FragmentActivity, NavHostFragment> {
        // Granting both up front lets the graph pass on to the camera screen, which the first test
        // checks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // One back camera at the LEGACY level, so the Camera1 engine is chosen.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The AppCompat theme must be set before setup creates the views; AppCompat widgets and
        // the AlertDialog used by the blacklist test require one.
        val activity = controller.get().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar) }
        controller.setup()
        val host = NavHostFragment()
        // commitNow attaches the host at once, so its navController is usable on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The model goes in under the broadcastModel key as the graph's start arguments.
        host.navController.setGraph(R.navigation.hls_nav_graph, Bundle().apply { putParcelable("broadcastModel", model) })
        idle()
        return activity to host
    }

    /**
     * The single-value listener only fires once the looper is idled, so result is read after
     * idle() and stays null if nothing arrives or the read is cancelled.
     */
    private fun value(path: String): Any? {
        var result: Any? = null
        FirebaseDatabase.getInstance(FirebaseInstanceSingleton.getInstance(app).app).getReference(path)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { result = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        idle()
        return result
    }

    @Test
    fun withCameraAndMicrophoneGrantedTheGraphGoesOnToTheCameraScreen() {
        val (activity, host) = openCameraScreen()
        assertEquals(R.id.velvatraCameraFragment, host.navController.currentDestination!!.id)
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ic_exit).visibility)
        // The capture button starts disabled; the next test enables it only after a speed-test
        // result and a display orientation have been delivered.
        assertFalse(view.findViewById<View>(R.id.capture_button).isEnabled)
        assertFalse(activity.isFinishing)
    }

    private fun setValue(path: String, value: Any?) {
        FirebaseDatabase.getInstance(FirebaseInstanceSingleton.getInstance(app).app).getReference(path).setValue(value)
        // Idling lets the write and any app listeners on the path run before the test goes on.
        idle()
    }

    @Test
    fun theCaptureButtonStartsAndStopsAnHlsBroadcast() {
        // Sets event1's isActive flag in the database before the screen opens.
        setValue("events/event1/isActive", true)
        val (_, host) = openCameraScreen()
        val fragment = host.childFragmentManager.primaryNavigationFragment as VelvatraCameraFragment
        val capture = fragment.requireView().findViewById<ToggleButton>(R.id.capture_button)
        // Both a speed-test result of 2,500,000 and a display orientation of 0 are supplied before
        // the button is expected to be enabled.
        EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestFinished(2_500_000))
        fragment.onDisplayOrientationChanged(0)
        idle()
        assertTrue(capture.isEnabled)

        capture.performClick()
        idle()
        // nextStartedService removes each intent as it is read; if the first started service is
        // not UploadingService, the second one is taken without checking.
        val upload = shadowOf(app).nextStartedService.takeIf { it.component!!.className == UploadingService::class.java.name }
            ?: shadowOf(app).nextStartedService
        // The folder comes from the upload intent's BROADCAST_FOLDER_PATH extra; its name is the
        // broadcast id, and it must sit directly in filesDir.
        val folder = File(upload.getStringExtra("BROADCAST_FOLDER_PATH")!!)
        val broadcastId = folder.name
        assertEquals(File(app.filesDir, broadcastId), folder)
        @Suppress("UNCHECKED_CAST") val record = value("broadcasts/$broadcastId") as Map<String, Any?>
        // The URL is the CDN base, affiliate id, broadcasts, broadcast id and a.m3u8, followed by
        // ?newSDK=true.
        assertEquals("https://cdn.localhost/aff1/broadcasts/$broadcastId/a.m3u8?newSDK=true", record["stream_url"])
        assertEquals("bucket-test", record["bucketName"])
        assertTrue(capture.isChecked)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.timerView).visibility)

        capture.performClick()
        idle(4)                                   // the finishing animation, then the stop
        // Stopping writes the a.end marker into the broadcast folder and queues exactly one task
        // naming the broadcast and event; single() fails on zero or several tasks.
        assertTrue(File(folder, "a.end").exists())
        @Suppress("UNCHECKED_CAST") val task = (value("queues/handelEndedBroadcast/tasks") as Map<String, Map<String, Any?>>).values.single()
        assertEquals(broadcastId, task["broadcastId"])
        assertEquals("event1", task["eventId"])
        assertFalse(capture.isChecked)
    }

    @Test
    fun aBlacklistedBroadcastIsStoppedWithTheStreamRemovedDialog() {
        setValue("events/event1/isActive", true)
        val (_, host) = openCameraScreen()
        val fragment = host.childFragmentManager.primaryNavigationFragment as VelvatraCameraFragment
        val capture = fragment.requireView().findViewById<ToggleButton>(R.id.capture_button)
        EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestFinished(2_500_000))
        fragment.onDisplayOrientationChanged(0)
        idle()
        capture.performClick()
        idle()
        // After the click the broadcasts node must hold exactly one record, and its key is the
        // broadcast id.
        val broadcastId = (value("broadcasts") as Map<*, *>).keys.single()

        // Setting blacklisted on the record stops the broadcast: the stream-removed dialog shows,
        // the end marker exists and the capture button is unchecked.
        setValue("broadcasts/$broadcastId/blacklisted", true)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.velvatra_dialog_title_stream_removed), shadowOf(dialog).title)
        assertTrue(File(app.filesDir, "$broadcastId/a.end").exists())
        assertFalse(capture.isChecked)
    }

    @Test
    fun theControlsToggleTheTorchAndLeaveTheScreen() {
        val events = mutableListOf<Any>()
        // Records every StreamCameraEvent posted while the screen is open; ChatActive events are
        // filtered out before the list is compared.
        val subscriber = object { @Subscribe fun on(event: StreamCameraEvent) { events += event } }
        EventBus.getDefault().register(subscriber)
        val (_, host) = openCameraScreen()
        val fragment = host.childFragmentManager.primaryNavigationFragment as VelvatraCameraFragment
        val torch = fragment.requireView().findViewById<MultiStateButton>(R.id.ic_torch)

        // Each click flips the torch button's on state.
        torch.performClick()
        assertTrue(torch.isOn())
        torch.performClick()
        assertFalse(torch.isOn())
        // A tap at (10, 10) must produce OnSingleTapDetected ahead of the exit click's event.
        fragment.onSingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        fragment.requireView().findViewById<View>(R.id.ic_exit).performClick()
        EventBus.getDefault().unregister(subscriber)

        // Order is checked, so the tap event must come before OnExitButtonClicked.
        assertEquals(listOf(StreamCameraEvent.OnSingleTapDetected, StreamCameraEvent.OnExitButtonClicked), events.filter { it !is StreamCameraEvent.ChatActive })
        // nextStoppedService returns the first stop the application shadow recorded, which must be
        // UploadSpeedTestService when the screen is left.
        assertEquals(UploadSpeedTestService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
