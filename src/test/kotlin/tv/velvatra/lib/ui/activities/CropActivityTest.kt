/*
 * Opens the crop screen on a 400 by 300 solid blue PNG written to the app cache, passed as a file
 * Uri under the "extraData" extra. One test checks the crop view's frame settings and that cancel
 * finishes the screen. The other lets the cropper size its work, waits until the image is laid
 * out, and presses done. It then expects RESULT_OK with a path to an existing file, again under
 * "extraData".
 */
package tv.velvatra.lib.ui.activities

import android.app.Activity
import android.app.Application
import org.robolectric.annotation.Config
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import com.canhub.cropper.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CropActivityTest {

    private fun start(): CropActivity {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "avatar.png")
        // The image is written and closed before the activity is built, so the screen always reads
        // a complete file.
        file.outputStream().use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Robolectric.buildActivity(
            CropActivity::class.java,
            Intent().putExtra("extraData", Uri.fromFile(file))
        ).setup().get()
    }

    @Test
    fun showsTheImageWithAFixedSquareFrameAndCancelCloses() {
        val activity = start()
        val cropView = activity.findViewById<CropImageView>(R.id.cropImageView)
        assertFalse(activity.isFinishing)
        assertTrue(cropView.isFixAspectRatio)
        assertEquals(CropImageView.Guidelines.OFF, cropView.guidelines)
        assertEquals(CropImageView.CropShape.RECTANGLE, cropView.cropShape)

        activity.findViewById<android.view.View>(R.id.imgToolbarCancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun doneReturnsThePathOfTheSavedCrop() {
        // The cropper asks EGL, native code this JVM lacks, for the largest texture; it gets the size it falls back to.
        Class.forName("com.canhub.cropper.BitmapUtils").getDeclaredField("mMaxTextureSize")
            .apply { isAccessible = true }.setInt(null, 2048)
        // Storage is reported as mounted before the screen starts, so that state is already in
        // place for the save that done triggers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = start()
        val cropView = activity.findViewById<CropImageView>(R.id.cropImageView)
        // Done is pressed only after the cropper has loaded the image; wholeImageRect stays null
        // until then.
        assertTrue(CoreTestState.waitFor { cropView.wholeImageRect != null })
        activity.findViewById<android.view.View>(R.id.tvToolbarDone).performClick()

        assertTrue(CoreTestState.waitFor { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result extra carries a file path string, not a Uri as the input extra did.
        assertTrue(File(shadowOf(activity).resultIntent.getStringExtra("extraData")!!).isFile)
    }
}
