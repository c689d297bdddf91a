/*
 * Drives the settings screen under Robolectric for a signed-in reporter. setUp prepares the
 * signed-in state and builds the injector component before any activity exists, and each test then
 * builds SettingsActivity through its full lifecycle. The toggle test seeds the reporter's stored
 * choice and clicks twice. After each click it waits for the stored field to flip before it checks
 * the label, so the label is read only once the write has landed. The close test checks the next
 * started activity and that settings finishes.
 */
package tv.velvatra.lib.mapApp

import android.app.Application
import android.widget.TextView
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
import com.google.firebase.firestore.SetOptions
import tv.velvatra.lib.R
import tv.velvatra.lib.mapApp.MapTestState.waitFor
import tv.velvatra.lib.mapApp.di.application.AppInjector
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity
import tv.velvatra.lib.mapApp.presentation.settings.view.SettingsActivity
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class SettingsActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MapTestState.signedIn(app)
        // Built here because these tests open settings directly instead of going through the map.
        AppInjector.buildComponent(app) // built by the map, which opens settings
    }

    @Test
    fun settingsShowTheReporterAndTheStoredNotificationChoiceAndToggleIt() {
        // A merge write replaces only this field, so the rest of the reporter document stays as
        // sign-in left it. true means the toggle starts by offering to enable notifications.
        MapTestState.reporterRef().set(mapOf("notificationsDisabled" to true), SetOptions.merge())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("Ana", activity.findViewById<TextView>(R.id.userNameTxt).text.toString())
        val toggle = activity.findViewById<TextView>(R.id.notificationsActionTxt)
        assertTrue(waitFor { toggle.text.toString() == app.getString(R.string.velvatra_enable_notifications) })

        toggle.performClick()
        // Each click inverts the stored flag: true becomes false here, then true again below, and
        // the label follows each change.
        assertTrue(waitFor { MapTestState.reporterDoc().get("notificationsDisabled") == false })
        assertEquals(app.getString(R.string.velvatra_disable_notifications), toggle.text.toString())

        toggle.performClick()
        assertTrue(waitFor { MapTestState.reporterDoc().get("notificationsDisabled") == true })
        assertEquals(app.getString(R.string.velvatra_enable_notifications), toggle.text.toString())
    }

    @Test
    fun closeReturnsToTheMap() {
        val closed = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        closed.findViewById<android.view.View>(R.id.closeSettings).performClick()
        assertEquals(MapsActivity::class.java.name, shadowOf(closed).nextStartedActivity.component!!.className)
        assertTrue(closed.isFinishing)
    }
}
