/*
 * Drives UploadingService and UploadJob end to end under Robolectric: the test writes playlist,
 * segment and end files into folder b1 and hands them to a job's callbacks. It then waits, pumping
 * the main looper, until the job deletes local files. Next it checks the copies under the remote
 * path and the flags read back from FirebaseDatabase. The three cases are a full service run, an
 * end file that arrives while a segment is still pending, and playlists dropped under load.
 */
package tv.velvatra.stream.camera2.video.upload

import android.content.Intent
import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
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
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.utils.FirebaseUtils
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class UploadingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1",
        streamingServer = StreamingServerModel(storageBucket = "bucket-test"), velvatraSdkVersion = "1.4.82")
    private val folder = File(app.filesDir, "b1").apply { mkdirs() }
    /**
     * The path repeats the model's bucket and affiliate id and the folder name b1, which is where
     * every assertion expects the job's uploads.
     */
    private val remote = File(app.filesDir, "firebase-storage/bucket-test/aff1/broadcasts/b1")

    /** FirebaseUtils keeps the context of the test that first used it; each test has its own Application. */
    @Before fun forgetFirebaseUtils() {
        FirebaseUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls every 10 ms for up to 10 s, running queued main-looper tasks each round so callbacks
     * posted to the main thread can fire; past the deadline check throws IllegalStateException.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun value(path: String): Any? {
        // Starts as the marker string rather than null because a stored value may itself be null;
        // a read that is cancelled keeps the marker and so ends in a timeout.
        var result: Any? = "unread"
        FirebaseDatabase.getInstance(FirebaseInstanceSingleton.getInstance(app).app).getReference(path)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { result = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        await { result != "unread" }
        return result
    }

    private fun file(name: String, text: String) = File(folder, name).apply { writeText(text) }

    @Test
    fun theServiceUploadsTheFolderAndStopsWhenTheBroadcastEnds() {
        val service = Robolectric.buildService(UploadingService::class.java, Intent()
            .putExtra("BROADCAST_FOLDER_PATH", folder.path).putExtra(UploadingService.BROADCAST_MODEL, model))
            .create().startCommand(0, 1).get()
        // Lets work the service posted to the main looper run before the job list is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless the start created exactly one job.
        val job = service.uploadJobs.single()
        assertEquals(1364, shadowOf(service).lastForegroundNotificationId)

        val playlist = "#EXTM3U\n#EXTINF:2.000,\na0.ts\n"
        val snapshot = file("a0.m3u8", playlist)
        job.onManifestFileReady(snapshot, 0)
        job.onVideoChunkReady(file("a0.ts", "segment 0"))
        // The job deletes the snapshot once its playlist is uploaded, so its absence marks when
        // the remote copies can be checked.
        await { !snapshot.exists() }
        assertEquals("segment 0", File(remote, "a0.ts").readText())
        // Whatever the local snapshot name, the playlist is stored under the one remote name
        // a.m3u8.
        assertEquals(playlist, File(remote, "a.m3u8").readText())
        assertEquals(true, value("events/event1/broadcasts/b1"))

        job.onEndFileCreated(file("end.m3u8", playlist + "#EXT-X-ENDLIST"))
        // The job removes the whole local folder when the broadcast ends, so this waits for the
        // last step.
        await { !folder.exists() }
        assertEquals(playlist + "#EXT-X-ENDLIST", File(remote, "a.m3u8").readText())
        assertEquals(true, value("broadcasts/b1/isOver"))
        assertEquals(true, value("broadcasts/b1/uploadedAllChunks"))
        assertEquals(true, value("events/event1/broadcasts/b1/isOver"))
        assertTrue(service.uploadJobs.isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aBroadcastThatEndsWhileItsLastSegmentUploadsIsFinished() {
        var finished = false
        val job = UploadJob(app, folder, "b1", model) { finished = true }
        job.onVideoChunkReady(file("a0.ts", "segment 0"))
        // The end file arrives before the segment upload has finished and without any manifest
        // call; the finish callback must still run.
        job.onEndFileCreated(file("end.m3u8", "#EXTM3U\n#EXTINF:2.000,\na0.ts\n#EXT-X-ENDLIST"))
        await { finished }
        assertEquals("#EXTM3U\n#EXTINF:2.000,\na0.ts\n#EXT-X-ENDLIST", File(remote, "a.m3u8").readText())
    }

    @Test
    fun underLoadOnlyEveryThirdPlaylistIsUploaded() {
        val job = UploadJob(app, folder, "b1", model) {}
        val snapshots = (1..9).map { file("a$it.m3u8", "playlist $it") }
        snapshots.forEachIndexed { i, f -> job.onManifestFileReady(f, i + 1) }
        (0..2).forEach { job.onVideoChunkReady(file("a$it.ts", "segment $it")) }
        // snapshots[2] is a3.m3u8, the third playlist; its deletion shows its upload is done.
        await { !snapshots[2].exists() }
        // Playlists 1 and 2 came with more than six waiting and were dropped; 3 went up.
        assertEquals("playlist 3", File(remote, "a.m3u8").readText())
        assertFalse(snapshots[0].exists() || snapshots[1].exists())
        // Every playlist goes to the same remote name, so one playlist entry beside the three
        // segments is all the listing can show.
        assertEquals(setOf("a0.ts", "a1.ts", "a2.ts", "a.m3u8"), remote.list()!!.toSet())
    }
}
