/*
 * Builds minimal MPEG transport-stream packets and checks that the low-quality segmenter from
 * FFmpegCommandRunner cuts them into .ts segments and writes an HLS playlist. The packet, pat, pmt
 * and frame helpers are internal so HlsMediaRecorderTest feeds the same bytes.
 */
package tv.velvatra.stream.camera2.video.ffmpeg

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Each packet is 188 bytes of 0xFF; the first three bytes are the 0x47 sync byte, the
 * payload-start flag ORed with the PID's high bits, and the PID's low byte, followed by the given
 * header bytes.
 */
internal fun packet(pid: Int, vararg head: Int) = ByteArray(188) { 0xFF.toByte() }.also {
    val start = intArrayOf(0x47, 0x40 or (pid shr 8), pid and 0xFF) + head
    start.forEachIndexed { i, b -> it[i] = b.toByte() }
}

internal val pat = packet(0, 0x10, 0, 0, 0xB0, 0x0D, 0, 1, 0xC1, 0, 0, 0, 1, 0xE1, 0x00, 0, 0, 0, 0)
internal val pmt = packet(0x100, 0x10, 0, 2)

/** A video PES start with its PTS; key frames carry the random-access flag. */
internal fun frame(seconds: Double, key: Boolean): ByteArray {
    // PTS in 90 kHz ticks: 1.0 s gives 90000 and 2.0 s gives 180000; the lines below spread its 33
    // bits over five bytes with marker bits set.
    val pts = (seconds * 90000).toLong()
    return packet(0x101, 0x30, 1, if (key) 0x40 else 0, 0, 0, 1, 0xE0, 0, 0, 0x80, 0x80, 5,
        (0x21L or ((pts shr 29) and 0x0E)).toInt(), ((pts shr 22) and 0xFF).toInt(),
        (((pts shr 14) and 0xFE) or 1).toInt(), ((pts shr 7) and 0xFF).toInt(), (((pts shl 1) and 0xFE) or 1).toInt())
}

@RunWith(RobolectricTestRunner::class)
class FFmpegCommandRunnerTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun cutsSegmentsAtKeyFramesAfterTwoSecondsAndWritesThePlaylist() {
        val folder = tmp.root
        val task = FFmpegCommandRunner.startLowQuality(RuntimeEnvironment.getApplication(), folder.path)
        // The key frame at 1 s comes before two seconds have passed, so a0 keeps running until the
        // key frame at 2 s.
        task.OnVideoDataReady(pat + pmt + frame(0.0, true) + frame(1.0, true))
        task.OnVideoDataReady(frame(2.0, true) + frame(3.0, false))
        // The frame at 3 s is not a key frame and cannot start a segment, so a1 holds 2 s and 3 s
        // when the quit signal ends the run.
        task.sendQuitSignal()
        task.OnVideoDataReady(frame(4.0, true))       // after the quit signal: ignored

        assertEquals(listOf("a.m3u8", "a0.ts", "a1.ts"), folder.list()!!.sorted())
        // Every segment opens with the stream's PAT and PMT.
        assertEquals(4 * 188L, File(folder, "a0.ts").length())
        assertEquals(4 * 188L, File(folder, "a1.ts").length())
        // Both entries read 2.000 with a target duration of 2, and there is no #EXT-X-ENDLIST;
        // end.m3u8 adds that later, as CustomFileObserverTest shows.
        assertEquals(
            "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXTINF:2.000,\na0.ts\n#EXTINF:2.000,\na1.ts\n",
            File(folder, "a.m3u8").readText())
    }
}
