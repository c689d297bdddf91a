/*
 * Builds a VelvatraCameraViewModel from a SavedStateHandle holding a broadcast model and records
 * every CameraEvent it sends on fragmentChannel. It then drives the view model with preview,
 * speed-test, orientation and capture calls and compares the complete event list. Time moves only
 * through idle, so delayed work such as the wait before broadcasting runs inside idle(seconds).
 */
package tv.velvatra.stream.camera2.video.viewModels

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.camera2.video.services.UploadSpeedTestService
import tv.velvatra.stream.camera2.video.viewModels.VelvatraCameraViewModel.CameraEvent
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VelvatraCameraViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<CameraEvent>()
    private val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1",
        streamingServer = StreamingServerModel(streamingServer = "localhost"), velvatraSdkVersion = "1.4.82")

    private fun viewModel(): VelvatraCameraViewModel {
        val vm = VelvatraCameraViewModel(app, SavedStateHandle(mapOf("broadcastModel" to model)))
        // The collector runs on Dispatchers.Main, the main looper here, so events are recorded
        // only while idle runs.
        CoroutineScope(Dispatchers.Main).launch { vm.fragmentChannel.collect { events += it } }
        idle()
        return vm
    }

    /**
     * With the default of 0 this runs only tasks already due, without moving the clock.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aReadyCameraInLandscapeLeftStartsBroadcastingOnceAfterASecond() {
        val vm = viewModel()
        // Creating the view model starts the upload speed test service.
        assertEquals(UploadSpeedTestService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        vm.onUploadingSpeedEvent(UploadingSpeedEvent.OnSpeedTestFinished(2_500_000))
        vm.onPreviewStarted()
        idle()
        // Drops the start-up events so only the reaction to orientation is compared.
        events.clear()

        vm.onDisplayOrientationChanged(0)
        idle(1)
        vm.onDisplayOrientationChanged(0)
        idle(1)
        // The first landscape-left report enables capture, and a second later broadcasting starts
        // with the button briefly disabled. The second report only re-enables capture, so
        // broadcasting starts once.
        assertEquals(listOf(
            CameraEvent.ShowRotatePhoneAnimation(false), CameraEvent.EnableCaptureButton(true),
            CameraEvent.EnableCaptureButton(false),
            CameraEvent.StartBroadcastingButtonClicked, CameraEvent.SetTimerView(true), CameraEvent.EnableCaptureButton(true),
            CameraEvent.ShowRotatePhoneAnimation(false), CameraEvent.EnableCaptureButton(true)), events)
    }

    @Test
    fun withoutASpeedResultOrInTheWrongOrientationCaptureStaysOff() {
        val vm = viewModel()
        vm.onPreviewStarted()
        vm.onDisplayOrientationChanged(0)
        vm.onDisplayOrientationChanged(90)
        idle(2)
        // Without a speed result, orientation 0 hides the rotate animation but never enables
        // capture, and 90 shows the animation and disables it.
        assertEquals(listOf(
            CameraEvent.EnableCaptureButton(false),
            CameraEvent.ShowRotatePhoneAnimation(false),
            CameraEvent.ShowRotatePhoneAnimation(true), CameraEvent.EnableCaptureButton(false)), events)
    }

    @Test
    fun duringAPhoneCallNoSpeedTestRunsAndCaptureIsRefused() {
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_CALL
        val vm = viewModel()
        vm.onCaptureButtonClicked()
        idle()
        // No service is started at all, so the speed test is skipped during the call.
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(listOf(CameraEvent.DuringPhoneCall, CameraEvent.EnableCaptureButton(false), CameraEvent.DuringPhoneCall), events)
    }

    @Test
    fun withoutABroadcastModelTheScreenFails() {
        VelvatraCameraViewModel(app, SavedStateHandle()).let { vm ->
            CoroutineScope(Dispatchers.Main).launch { vm.fragmentChannel.collect { events += it } }
        }
        idle()
        // A handle without the broadcastModel key leads to a single OnMajorFailure event.
        assertEquals(listOf(CameraEvent.OnMajorFailure), events)
    }
}
