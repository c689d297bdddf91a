package tv.velvatra.stream.camera2.video.services

import android.content.Intent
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
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper

@RunWith(RobolectricTestRunner::class)
class UploadSpeedTestServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<UploadingSpeedEvent>()

    @Subscribe fun onEvent(event: UploadingSpeedEvent) { events += event }

    @Before fun register() { EventBus.getDefault().register(this) }
    @After fun unregister() { EventBus.getDefault().unregister(this) }

    private fun run(intent: Intent) =
        Robolectric.buildService(UploadSpeedTestService::class.java, intent).create().startCommand(0, 1).get()

    @Test
    fun aRecentResultIsPostedAgainWithoutTesting() {
        val server = StreamingServerModel(region = "eu", streamingServer = "localhost", storageBucket = "bucket")
        PreferencesHelper.getInstance(app).apply {
            saveStreamingServer(Gson().toJson(server))
            saveSpeedTestVideoEncodingBitRate(2_500_000)
            saveSpeedTestBandwidthSpeed(3_303_014)
            saveLastSpeedTestDateInMilliseconds()
        }
        val service = run(Intent(app, UploadSpeedTestService::class.java).putExtra("reporterId", "rep1").putExtra("affiliateId", "aff1"))

        assertEquals(listOf(
            UploadingSpeedEvent.OnPingTestFinished(false, server),
            UploadingSpeedEvent.OnSpeedTestFinished(2_500_000, null, 3_303_014, 0)), events)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withoutExtrasTheServiceStopsAtOnce() {
        val service = run(Intent(app, UploadSpeedTestService::class.java))
        assertTrue(events.isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
