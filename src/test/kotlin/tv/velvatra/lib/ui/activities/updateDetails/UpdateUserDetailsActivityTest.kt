/*
 * Checks the details screen opened outside the auth flow ("isFromAuthActivity" false) for a
 * reporter signed in through ScreenTestState.login. The first two tests wait for the stored
 * nickname "Ana" to load before editing it. A valid save finishes the screen and reports through
 * the SDK callback. A save after the Firebase session is signed out shows a dialog and keeps the
 * screen open. A two-letter nickname shows a toast and reaches no callback.
 */
package tv.velvatra.lib.ui.activities.updateDetails

import android.app.Application
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tv.velvatra.lib.R
import tv.velvatra.lib.ui.ScreenTestState
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class UpdateUserDetailsActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ScreenTestState.reset(app)
        ScreenTestState.init(app)
        ScreenTestState.login(app)
    }

    private fun start(): UpdateUserDetailsActivity {
        val intent = Intent(app, UpdateUserDetailsActivity::class.java).putExtra("isFromAuthActivity", false)
        return Robolectric.buildActivity(UpdateUserDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheNicknameAndSavesANewOne() {
        val activity = start()
        val nickname = activity.findViewById<EditText>(R.id.et_nickname)
        assertTrue(ScreenTestState.waitFor { nickname.text.toString() == "Ana" })

        nickname.setText("Aninha")
        activity.findViewById<Button>(R.id.btnSaveDetails).performClick()

        assertTrue(ScreenTestState.waitFor { activity.isFinishing })
        // login cleared the events list, so both entries come from this save: a sign-up callback
        // with "custom" first, then the details update.
        assertEquals(listOf("signUp:custom", "detailsUpdated"), ScreenTestState.events.toList())
    }

    @Test
    fun aSaveThatFailsLeavesTheButtonForAnotherTry() {
        val activity = start()
        val nickname = activity.findViewById<EditText>(R.id.et_nickname)
        assertTrue(ScreenTestState.waitFor { nickname.text.toString() == "Ana" })
        // The session ends elsewhere, so the save is refused.
        FirebaseAuth.getInstance(FirebaseApp.getInstance("VELVATRA")).signOut()
        nickname.setText("Aninha")
        val save = activity.findViewById<Button>(R.id.btnSaveDetails)
        save.performClick()

        // The dialog marks the failure. The save button stays enabled for another attempt and the
        // screen stays open.
        assertTrue(ScreenTestState.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(save.isEnabled)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aNicknameUnderThreeLettersIsRefused() {
        val activity = start()
        activity.findViewById<EditText>(R.id.et_nickname).setText("Al")
        val save = activity.findViewById<Button>(R.id.btnSaveDetails)
        save.performClick()

        assertTrue(ScreenTestState.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.velvatra_error_nickname) })
        assertTrue(save.isEnabled)
        assertFalse(activity.isFinishing)
        // Still empty, because login cleared the list and the refused save reported nothing.
        assertTrue(ScreenTestState.events.isEmpty())
    }
}
