/*
 * Runs UploadSpeedTestServiceOld against the local Firebase backends and checks that it always
 * performs the ping test and the upload test, even when preferences hold a fresh result and a
 * saved server. Results arrive as UploadingSpeedEvent posts on EventBus, collected by the test
 * class, and the run ends when OnSpeedTestFinished appears. The test then checks the bytes sent,
 * the speed score against elapsed time, the chosen bitrate bracket, the saved bitrate and that the
 * service stopped itself.
 */
package tv.velvatra.stream.camera2.video.services

import android.content.Intent
import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class UploadSpeedTestServiceOldTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<UploadingSpeedEvent>()

    @Subscribe fun onEvent(event: UploadingSpeedEvent) { events += event }
    @Before fun register() { EventBus.getDefault().register(this) }
    @After fun unregister() { EventBus.getDefault().unregister(this) }

    @Test
    fun bothTestsAlwaysRunAndTenMegabytesEndTheUpload() {
        // The same values are written to streamingServers/s1 below, so the ping result is expected
        // to equal this model.
        val server = StreamingServerModel("eu", "localhost", "localhost", "localhost", "speed-bucket")
        // A recent result and a saved server do not spare the old service either test.
        PreferencesHelper.getInstance(app).apply {
            // The saved server differs only in region, so a ping result taken from preferences
            // would not equal server.
            saveStreamingServer(Gson().toJson(server.copy(region = "saved")))
            saveSpeedTestVideoEncodingBitRate(1_000_000)
            saveSpeedTestBandwidthSpeed(1)
            saveLastSpeedTestDateInMilliseconds()
        }
        FirebaseDatabase.getInstance(FirebaseInstanceSingleton.getInstance(app).app).getReference("streamingServers/s1")
            .setValue(mapOf("region" to "eu", "speedTestServer" to "localhost", "streamingServer" to "localhost",
                "viewingServer" to "localhost", "storageBucket" to "speed-bucket"))

        // Taken before the service starts, this gives an upper bound on the upload's duration for
        // the score check.
        val started = System.currentTimeMillis()
        val service = Robolectric.buildService(UploadSpeedTestServiceOld::class.java,
            Intent(app, UploadSpeedTestServiceOld::class.java).putExtra("reporterId", "rep1")).create().startCommand(0, 1).get()
        // Waits up to 20 s, idling the main looper every 10 ms, until any OnSpeedTestFinished has
        // been posted.
        val deadline = System.currentTimeMillis() + 20_000
        while (events.none { it is UploadingSpeedEvent.OnSpeedTestFinished }) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // The ping result carries the server read from the database, not the saved one.
        assertEquals(listOf(UploadingSpeedEvent.OnPingTestRunning, UploadingSpeedEvent.OnPingTestFinished(true, server)), events.take(2))
        val result = events.first { it is UploadingSpeedEvent.OnSpeedTestFinished } as UploadingSpeedEvent.OnSpeedTestFinished
        // At least 10 × 1024 × 1024 = 10,485,760 bytes must have been sent.
        assertTrue(result.totalBytesTransferred >= 10L * 1024 * 1024)
        // Bits per millisecond of the upload (kbps), which lasted no longer than this wait: ten
        // megabytes or more is above 4000, the EXCELLENT bracket.
        assertTrue(result.bandwidthSpeedScore >= result.totalBytesTransferred * 8 / (System.currentTimeMillis() - started))
        // Over the longest wait of about 20,000 ms, 10,485,760 bytes give 83,886,080 / 20,000 ≈
        // 4194, above 4000, so the EXCELLENT bitrate is expected.
        assertEquals(UploadSpeedTestService.EOptimizedBitrateType.EXCELLENT_VIDEO_BITRATE.bitRate, result.videoEncodingBitRate)
        // The chosen bitrate is also written to preferences.
        assertEquals(result.videoEncodingBitRate, PreferencesHelper.getInstance(app).speedTestVideoEncodingBitRate)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
