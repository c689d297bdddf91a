/*
 * Drives HlsMediaRecorder end to end under Robolectric. A recorder is prepared on a shadow camera
 * and camcorder profile, started into a broadcast folder, and its upload service is started by
 * hand from the intent the recorder queued. Transport-stream bytes from the ffmpeg test helpers
 * are then fed straight into the recorder's segmenter. Stop runs on another thread while the test
 * holds the segmenter's monitor, so any end marker appears while segmenting is still busy. The
 * second test checks that stopping a recorder that was never started leaves a folder empty.
 */
package tv.velvatra.stream.camera2.video.cameraUtils

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Looper
import android.view.Surface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import tv.velvatra.stream.camera2.video.ffmpeg.FFcommandExecuteThread
import tv.velvatra.stream.camera2.video.ffmpeg.frame
import tv.velvatra.stream.camera2.video.ffmpeg.pat
import tv.velvatra.stream.camera2.video.ffmpeg.pmt
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.upload.UploadingService
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class HlsMediaRecorderTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Polls the condition every 10 ms for up to ten seconds, running due main-looper tasks each
     * round so that work posted to the main thread can progress; once the deadline passes, check
     * throws IllegalStateException with "timed out".
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theFinalPlaylistListsEverySegmentOfTheStream() {
        val app = RuntimeEnvironment.getApplication()
        // The folder name broadcast1 reappears as the broadcast part of the storage path checked
        // at the end, so the two must match.
        val folder = File(app.filesDir, "broadcast1").apply { mkdirs() }
        val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1",
            streamingServer = StreamingServerModel(storageBucket = "bucket-test"), velvatraSdkVersion = "1.4.82")
        val recorder = HlsMediaRecorder(app, 1280, 720, 30, 2_000_000, model)
        // Registers camera 0 and a QUALITY_HIGH profile for it in the shadows, so Camera.open(0)
        // below has a camera to return.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
            ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 0, 0, 0, 0, 0, 0, 0, 128_000, 44_100, 2))

        // As Camera1Engine.readyToRecord does.
        recorder.prepare(Surface(SurfaceTexture(0)), Camera.open(0))
        recorder.start(folder.path)
        // The upload service is started from the recorder's own executor, then the recorder.
        await { recorder.isRecording }
        // The application shadow records the startService intent but does not run the service, so
        // the service is built and started by hand on the next lines.
        val intent = shadowOf(app).nextStartedService
        assertEquals(UploadingService::class.java.name, intent.component!!.className)
        Robolectric.buildService(UploadingService::class.java, intent).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        // Seven seconds of video with a key frame each second, handed on as the recorder's pipe
        // reader does (Robolectric's MediaRecorder writes nothing).
        val task = HlsMediaRecorder::class.java.getDeclaredField("mFFmpegExecuteAsyncTaskLQ")
            .apply { isAccessible = true }.get(recorder) as FFcommandExecuteThread
        // One buffer holds the PAT, the PMT, then key frames at 0 through 6 s; with cuts at key
        // frames after two seconds, segments start at 0, 2, 4 and 6 s, giving a0 to a3.
        task.OnVideoDataReady(pat + pmt + (0..6).map { frame(it.toDouble(), true) }.reduce(ByteArray::plus))
        // On a device the segmenter is still busy with the recorder's last data while the recorder
        // stops; an end marker written by then is taken by the uploader at once.
        synchronized(task) {
            // BLOCKED means stop is waiting for a monitor, here the task's monitor held by this
            // block, so stop has done everything before that lock.
            val stopping = thread { recorder.stop() }
            await { stopping.state == Thread.State.BLOCKED }
            // Passes at once if no end marker exists yet; otherwise it waits until the uploader
            // has turned a.end into end.m3u8 while the segmenter is still held.
            await { !File(folder, "a.end").exists() || File(folder, "end.m3u8").exists() }
        }

        // The shadow storage root lives in filesDir: bucket, affiliate id, broadcasts, folder
        // name, then a.m3u8.
        val uploaded = File(app.filesDir, "firebase-storage/bucket-test/aff1/broadcasts/broadcast1/a.m3u8")
        // Deletion of the broadcast folder is taken as the sign that uploading has finished.
        await { !folder.exists() }
        // All four segments must be listed in order, including any finished after the end marker
        // appeared.
        assertEquals(listOf("a0.ts", "a1.ts", "a2.ts", "a3.ts"), Regex("a\\d+\\.ts").findAll(uploaded.readText()).map { it.value }.toList())
        assertTrue(uploaded.readText().endsWith("#EXT-X-ENDLIST"))
    }

    @Test
    fun stopBeforeStartWritesNoEndFile() {
        val folder = tmp.newFolder("broadcast2")
        val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1", velvatraSdkVersion = "1.4.82")
        // Stop on a recorder that was never prepared or started must return without throwing, and
        // the temporary folder must stay empty.
        HlsMediaRecorder(RuntimeEnvironment.getApplication(), 1280, 720, 30, 2_000_000, model).stop()
        assertEquals(0, folder.list()!!.size)
    }
}
