/*
 * Checks AACFrame.toString, which lists codec, channels, frequency, samples per frame and object
 * type, and adds the size only when it is not zero.
 */
package com.lanteza.gocoder.sdk.support.wmstransport.wms.media.aac

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AACFrameTest {
    @Test
    fun `describes an ADTS header with its profile, samples and known size`() {
        val frame = AACFrame().apply {
            channels = 2
            sampleRate = 44100
            // The expected 2048 samples per frame equal (rdb + 1) × 1024, so rdb 1 stands for two
            // raw data blocks.
            rdb = 1
            size = 371
        }
        assertEquals(
            "{AACFrame: codec:AAC, channels:2, frequency:44100, samplesPerFrame:2048, objectType:AAC LC, size:371}",
            frame.toString()
        )

        frame.size = 0
        assertEquals(
            "{AACFrame: codec:AAC, channels:2, frequency:44100, samplesPerFrame:2048, objectType:AAC LC}",
            frame.toString()
        )
    }
}
