package tv.velvatra.lib.ui.activities

import android.app.Application
import org.robolectric.annotation.Config
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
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
import tv.velvatra.lib.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CropActivityTest {

    private fun start(): CropActivity {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "avatar.png")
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

}
