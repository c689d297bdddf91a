/*
 * Starts the Wowza camera screen with event and address extras, after a login and with camera and
 * microphone permissions granted. It first clears the cached GoCoder SDK so each test begins
 * without it. With no licence, the screen shows the licence check's error in its status line and
 * keeps the chat overlay hidden. It still finishes on its exit control.
 */
package tv.velvatra.lib.ui.activities.broadcasting

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanteza.gocoder.sdk.api.WowzaGoCoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.velvatra.lib.R
import tv.velvatra.lib.ui.ScreenTestState
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class WowzaCameraActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ScreenTestState.reset(app)
        ScreenTestState.init(app)
        ScreenTestState.login(app)
        // Both permissions are granted before the screen starts, so the test reaches the licence
        // path instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The screen keeps the GoCoder SDK once per process; each test starts it again.
        GoCoderSDKActivityBase::class.java.getDeclaredField("sGoCoderSDK").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun withoutAGoCoderLicenceTheScreenSaysWhyAndStaysIdle() {
        val intent = Intent(app, WowzaCameraActivity::class.java).putExtra("EVENT_ID", "ev1").putExtra("address", "Curitiba")
        val activity = Robolectric.buildActivity(WowzaCameraActivity::class.java, intent).setup().get()

        // The status line at the bottom is on screen with the reason the licence check gave.
        val status = activity.findViewById<TextView>(R.id.txtStatus)
        assertTrue(status.isShown)
        // Compared with the error the SDK last recorded, so the test does not depend on its
        // wording.
        assertEquals(WowzaGoCoder.getLastError().errorDescription, status.text.toString())
        // No broadcast: the chat overlay stays hidden and the timer does not run.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chat_fragment_frame).visibility)

        // Exit works even though no broadcast ever started.
        activity.findViewById<View>(R.id.ic_exit).performClick()
        assertTrue(activity.isFinishing)
    }
}
