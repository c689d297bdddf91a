/*
 * Checks that ImageCompressor scales a picture down to fit its maximum box while keeping the
 * aspect ratio, and that every call writes a new file with a timestamped name in the output folder
 * instead of reusing one.
 */
package com.beltelio.uwmediapicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageCompressorTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun compressFitsTheBoxKeepsTheRatioAndNeverOverwrites() {
        val source = tmp.newFile("photo.png")
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, source.outputStream())
        val out = tmp.newFolder("out")
        // A 100 by 100 box: the 400 by 300 source scales by 100/400 = 0.25 to 100 by 75, the size
        // the decoded output is checked against.
        val compressor = ImageCompressor(100f, 100f, Bitmap.CompressFormat.PNG, 80, out.path)

        val first = compressor.compress(source)
        val second = compressor.compress(source)

        assertTrue(first.name.matches(Regex("IMG_\\d{8}_\\d{6}\\.png")))
        assertTrue(second.name != first.name && second.name.startsWith("IMG_"))
        val bitmap = BitmapFactory.decodeFile(first.path)
        assertEquals(100, bitmap.width)
        assertEquals(75, bitmap.height)
    }
}
