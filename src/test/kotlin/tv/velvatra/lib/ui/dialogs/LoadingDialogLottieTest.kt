/*
 * Checks LoadingDialogLottie's time limit and its guard. A shown loader is still up after 14
 * seconds of main-looper time and gone after the 15th. A loader for an activity that has already
 * finished is never shown.
 */
package tv.velvatra.lib.ui.dialogs

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadingDialogLottieTest {

    @Test
    fun theLoaderBlocksForFifteenSecondsAtMost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loader = LoadingDialogLottie(activity)
        loader.show()
        assertTrue(loader.isShowing)

        // Idling in two steps places the limit between 14 and 15 seconds.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertTrue(loader.isShowing)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(loader.isShowing)
    }

    @Test
    fun aFinishingScreenGetsNoLoader() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.finish()
        val loader = LoadingDialogLottie(activity)
        loader.show()
        assertFalse(loader.isShowing)
    }
}
