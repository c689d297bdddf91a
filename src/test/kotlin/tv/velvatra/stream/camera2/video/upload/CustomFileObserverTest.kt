/*
 * Tests how CustomFileObserver classifies file names and which file events it turns into
 * callbacks. The observer is built on a folder with event mask 392 and a listener that records
 * chunk names and playlist snapshots with their index, plus a lambda that keeps the final
 * playlist. onEvent is called directly instead of through real file system notifications.
 */
package tv.velvatra.stream.camera2.video.upload

import android.os.FileObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.velvatra.stream.camera2.video.upload.CustomFileObserver.FILE_TYPE
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomFileObserverTest {
    @get:Rule val tmp = TemporaryFolder()

    private val chunks = mutableListOf<String>()
    private val manifests = mutableListOf<Pair<File, Int>>()
    private var endManifest: File? = null

    private fun observer(folder: File) = CustomFileObserver(folder.path, 392, object : IHlsFileObserver {
        override fun onVideoChunkReady(videoChunk: File) { chunks += videoChunk.name }
        override fun onManifestFileReady(manifest: File, manifestIndex: Int) { manifests += manifest to manifestIndex }
        override fun onInitFileReady(initFile: File) {}
    }) { endManifest = it }

    @Test
    fun fileTypesAndWhichEventsAreReported() {
        // Only a.m3u8 counts as the playlist: numbered snapshots such as a3.m3u8 and end.m3u8
        // classify as UNDEFINED, while numbered .ts and .m4s files are chunks and a.end is the end
        // marker.
        assertEquals(FILE_TYPE.END_FILE, CustomFileObserver.getFileType("a.end"))
        assertEquals(FILE_TYPE.MANIFEST, CustomFileObserver.getFileType("a.m3u8"))
        assertEquals(FILE_TYPE.UNDEFINED, CustomFileObserver.getFileType("a3.m3u8"))
        assertEquals(FILE_TYPE.UNDEFINED, CustomFileObserver.getFileType("end.m3u8"))
        assertEquals(FILE_TYPE.INIT_FILE, CustomFileObserver.getFileType("init.mp4"))
        assertEquals(FILE_TYPE.VIDEO_CHUNK, CustomFileObserver.getFileType("a7.ts"))
        assertEquals(FILE_TYPE.VIDEO_CHUNK, CustomFileObserver.getFileType("a7.m4s"))

        val o = observer(tmp.root)
        o.onEvent(FileObserver.CREATE, "a0.ts")       // still being written
        o.onEvent(FileObserver.CLOSE_WRITE, "a0.ts")
        o.onEvent(FileObserver.CLOSE_WRITE, "a1.ts.tmp")
        o.onEvent(FileObserver.CLOSE_WRITE, "out1.ts")
        o.onEvent(FileObserver.CLOSE_WRITE, null)
        // The .tmp name, the out-prefixed name and the null name give no callback, and neither
        // does CREATE, so only a0.ts is reported.
        assertEquals(listOf("a0.ts"), chunks)
    }

    @Test
    fun playlistSnapshotsAndFinalPlaylist() {
        val playlist = tmp.newFile("a.m3u8")
        playlist.writeText("#EXTM3U\n#EXTINF:2.000,\na0.ts\n")
        val o = observer(tmp.root)
        // MOVED_TO and CLOSE_WRITE of a.m3u8 each copy the playlist to a numbered snapshot,
        // a0.m3u8 with index 0 and then a1.m3u8 with index 1.
        o.onEvent(FileObserver.MOVED_TO, "a.m3u8")
        playlist.appendText("#EXTINF:2.000,\na1.ts\n")
        o.onEvent(FileObserver.CLOSE_WRITE, "a.m3u8")
        o.onEvent(FileObserver.CREATE, "a.m3u8")      // not a finished playlist

        assertEquals(listOf("a0.m3u8" to 0, "a1.m3u8" to 1), manifests.map { it.first.name to it.second })
        // The first copy was made before the append, so it holds only a0.ts; snapshots capture the
        // playlist at event time.
        assertFalse(manifests[0].first.readText().contains("a1.ts"))
        assertEquals(playlist.readText(), manifests[1].first.readText())

        // CREATE of a.end writes end.m3u8: the current playlist with #EXT-X-ENDLIST appended
        // directly after its last newline.
        o.onEvent(FileObserver.CREATE, "a.end")
        assertEquals("end.m3u8", endManifest!!.name)
        assertEquals(playlist.readText() + "#EXT-X-ENDLIST", endManifest!!.readText())
        // After the end file every playlist event reuses end.m3u8, which is never rewritten.
        playlist.appendText("#EXTINF:2.000,\na2.ts\n")
        o.onEvent(FileObserver.MOVED_TO, "a.m3u8")
        // Later playlist events report end.m3u8 itself as the manifest.
        assertEquals(endManifest, manifests.last().first)
        assertFalse(endManifest!!.readText().contains("a2.ts"))
    }
}
