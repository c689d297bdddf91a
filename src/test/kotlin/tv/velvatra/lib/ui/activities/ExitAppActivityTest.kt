/*
 * Checks that ExitAppActivity finishes while it is being created: the controller stops after
 * create(), and isFinishing is already true at that point.
 */
package tv.velvatra.lib.ui.activities

import android.app.Application
import org.robolectric.annotation.Config
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExitAppActivityTest {

    @Test
    fun finishesItsTaskAsSoonAsItStarts() {
        val activity = Robolectric.buildActivity(ExitAppActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
    }
}
