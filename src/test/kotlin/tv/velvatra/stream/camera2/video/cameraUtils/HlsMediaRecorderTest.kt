package tv.velvatra.stream.camera2.video.cameraUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.upload.UploadingService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HlsMediaRecorderTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun startHandsTheFolderToTheUploaderAndStopMarksTheEnd() {
        val app = RuntimeEnvironment.getApplication()
        val folder = tmp.newFolder("broadcast1")
        val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1", velvatraSdkVersion = "1.4.82")
        val recorder = HlsMediaRecorder(app, 1280, 720, 30, 2_000_000, model)

        recorder.start(folder.path)
        // The upload service is started from the recorder's own executor.
        val deadline = System.currentTimeMillis() + 5_000
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val intent = shadowOf(app).nextStartedService
        assertEquals(UploadingService::class.java.name, intent.component!!.className)
        assertEquals(folder.path, intent.getStringExtra("BROADCAST_FOLDER_PATH"))
        assertEquals(model, intent.getParcelableExtra<BroadcastModel>(UploadingService.BROADCAST_MODEL))

        recorder.stop()
        assertTrue(File(folder, "a.end").exists())
        assertFalse(recorder.isRecording)
    }

    @Test
    fun stopBeforeStartWritesNoEndFile() {
        val folder = tmp.newFolder("broadcast2")
        val model = BroadcastModel(eventId = "event1", affiliateId = "aff1", reporterId = "rep1", velvatraSdkVersion = "1.4.82")
        HlsMediaRecorder(RuntimeEnvironment.getApplication(), 1280, 720, 30, 2_000_000, model).stop()
        assertEquals(0, folder.list()!!.size)
    }
}
