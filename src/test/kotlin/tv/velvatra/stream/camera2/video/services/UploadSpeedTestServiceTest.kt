/*
 * Tests UploadSpeedTestService, whose UploadingSpeedEvent posts on EventBus are collected by the
 * test class. Three paths are covered: a recent saved result is posted again without testing; an
 * intent without extras stops the service with no events; and a forced start picks a complete
 * server from the Realtime Database, uploads chunks to storage and records the result in
 * preferences and Firestore. Each path ends with the service stopping itself.
 */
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
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper
import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertNull
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class UploadSpeedTestServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<UploadingSpeedEvent>()

    @Subscribe fun onEvent(event: UploadingSpeedEvent) { events += event }

    @Before fun register() { EventBus.getDefault().register(this) }
    @After fun unregister() { EventBus.getDefault().unregister(this) }

    /**
     * Builds, creates and starts the service with start id 1, returning the instance for shadow
     * checks.
     */
    private fun run(intent: Intent) =
        Robolectric.buildService(UploadSpeedTestService::class.java, intent).create().startCommand(0, 1).get()

    @Test
    fun aRecentResultIsPostedAgainWithoutTesting() {
        val server = StreamingServerModel(region = "eu", streamingServer = "localhost", storageBucket = "bucket")
        // Saving the last test date now makes the saved result recent, so no test runs.
        PreferencesHelper.getInstance(app).apply {
            saveStreamingServer(Gson().toJson(server))
            saveSpeedTestVideoEncodingBitRate(2_500_000)
            saveSpeedTestBandwidthSpeed(3_303_014)
            saveLastSpeedTestDateInMilliseconds()
        }
        val service = run(Intent(app, UploadSpeedTestService::class.java).putExtra("reporterId", "rep1").putExtra("affiliateId", "aff1"))

        // Only two events: a ping result marked false with the saved server, then a speed result
        // built from the saved 2,500,000 and 3,303,014 values, with null and 0 in the other two
        // fields.
        assertEquals(listOf(
            UploadingSpeedEvent.OnPingTestFinished(false, server),
            UploadingSpeedEvent.OnSpeedTestFinished(2_500_000, null, 3_303_014, 0)), events)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withoutExtrasTheServiceStopsAtOnce() {
        // Without reporterId or affiliateId the service posts nothing and stops itself.
        val service = run(Intent(app, UploadSpeedTestService::class.java))
        assertTrue(events.isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * Same polling as the other tests, with a 20 s limit and the main looper idled every 10 ms.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aForcedTestPicksAServerUploadsUpToTwelveChunksAndRecordsTheResult() {
        val firebase = FirebaseInstanceSingleton.getInstance(app)
        // Task.result throws if the sign-in has not completed; the user's uid keys the Firestore
        // document read back at the end.
        val user = firebase.firebaseAuth.signInAnonymously().result.user!!
        val complete = mapOf("region" to "eu", "speedTestServer" to "localhost", "streamingServer" to "localhost",
            "viewingServer" to "localhost", "storageBucket" to "speed-bucket")
        FirebaseDatabase.getInstance(firebase.app).getReference("streamingServers").setValue(
            mapOf("s1" to complete, "s2" to complete - "viewingServer"))   // s2 lacks a field: never offered

        val service = run(Intent(app, UploadSpeedTestService::class.java)
            .putExtra("reporterId", "rep1").putExtra("affiliateId", "aff1").putExtra("isForceStart", true))
        await { events.any { it is UploadingSpeedEvent.OnSpeedTestFinished } }

        val server = StreamingServerModel("eu", "localhost", "localhost", "localhost", "speed-bucket")
        val excellent = UploadSpeedTestService.EOptimizedBitrateType.EXCELLENT_VIDEO_BITRATE
        // The ping result names s1's server, the only complete entry.
        assertEquals(listOf(UploadingSpeedEvent.OnPingTestRunning, UploadingSpeedEvent.OnPingTestFinished(true, server)), events.take(2))
        val result = events.last() as UploadingSpeedEvent.OnSpeedTestFinished
        assertEquals(excellent.bitRate, result.videoEncodingBitRate)
        // 13 × 1,048,576 = 13,631,488 bytes.
        assertEquals(13L * 1048576, result.totalBytesTransferred)     // 12 chunks + the last snapshot
        // Twelve chunk files are stored under speedTest/rep1 in the bucket of the chosen server.
        assertEquals(12, File(app.filesDir, "firebase-storage/speed-bucket/speedTest/rep1").list()!!.size)
        assertEquals(excellent.bitRate, PreferencesHelper.getInstance(app).speedTestVideoEncodingBitRate)
        // The chosen server is saved to preferences as its Gson JSON.
        assertEquals(Gson().toJson(server), PreferencesHelper.getInstance(app).streamingServerStr)
        var stored: Any? = null
        // The score sits in the field bandwidthSpeed.value of the document
        // affiliates/aff1/reporters/<uid>.
        Firebase.firestore(firebase.app).collection("affiliates").document("aff1").collection("reporters")
            .document(user.uid).get().addOnSuccessListener { stored = it.get("bandwidthSpeed.value") }
        await { stored != null }
        // Both sides are compared as Long, whatever Number type Firestore returns.
        assertEquals(result.bandwidthSpeedScore.toLong(), (stored as Number).toLong())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
