/*
 * Shows GDPRShortDialogFragment on a plain FragmentActivity with a callback that records each
 * choice. Every show and click is followed by idling the main looper, so the fragment transactions
 * and dismissals have run before anything is checked. One test checks that agree and then disagree
 * are each reported and that the dialog is removed. The other shows the same instance twice under
 * one tag and expects a single fragment.
 */
package tv.velvatra.lib.ui.dialogs

import android.app.Application
import org.robolectric.annotation.Config
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tv.velvatra.lib.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GDPRShortDialogFragmentTest {

    /**
     * Filled in call order, so one assertion checks both which choices were reported and in what
     * sequence.
     */
    private val choices = mutableListOf<String>()
    private val callback = object : GDPRShortDialogFragment.Callback {
        override fun onPermissionsGranted() { choices += "granted" }
        override fun onPermissionsDenied() { choices += "denied" }
    }

    private fun show(activity: FragmentActivity): GDPRShortDialogFragment {
        val dialog = GDPRShortDialogFragment.newInstance().apply { setCallback(callback) }
        dialog.show(activity.supportFragmentManager, "gdpr")
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun eachButtonReportsItsChoiceAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val first = show(activity)
        assertTrue(first.isShowing())
        // Only the two buttons close it: back and outside touches are off.
        assertFalse(first.isCancelable)
        first.requireDialog().findViewById<Button>(R.id.btnAgree).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(first.isShowing())
        // Removed from the fragment manager, not just hidden.
        assertNull(activity.supportFragmentManager.findFragmentByTag("gdpr"))

        show(activity).requireDialog().findViewById<Button>(R.id.btnDisagree).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("granted", "denied"), choices)
    }

    @Test
    fun showingTwiceAddsTheDialogOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = show(activity)
        dialog.show(activity.supportFragmentManager, "gdpr")
        ShadowLooper.idleMainLooper()
        // Counting by type catches a second add even though both shows use the same tag.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is GDPRShortDialogFragment })
    }
}
