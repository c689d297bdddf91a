/*
 * Shows the splash loading dialog in a bare FragmentActivity, sends the activity to the background
 * with its state saved, and lets the six-second limit pass while it is stopped. The test then
 * checks that the dialog is gone once the activity comes back.
 */
package tv.velvatra.lib.ui.dialogs

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashLoadingDialogFragmentTest {

    @Test
    fun theTimeLimitClosesTheSplashOfAScreenSentToTheBackground() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        SplashLoadingDialogFragment.newInstance().show(controller.get().supportFragmentManager, "splash")
        // Idling the looper runs the pending show transaction, so the dialog is actually added
        // before the activity is paused.
        ShadowLooper.idleMainLooper()

        // The user leaves the app before the six-second limit, so the screen's state is saved.
        controller.pause().saveInstanceState(Bundle()).stop()
        // The clock passes the limit only after the state is saved, so the timeout fires while the
        // fragment manager no longer takes ordinary commits.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        controller.start().resume()
        // This lets anything posted during the restart run before the fragment lookup.
        ShadowLooper.idleMainLooper()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("splash"))
    }
}
