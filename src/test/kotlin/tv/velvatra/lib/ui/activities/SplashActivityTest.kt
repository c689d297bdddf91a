/*
 * Runs the host-style login end to end. setUp rebuilds the SDK state and initialises it with guest
 * login on. The test seeds the affiliate and its feature flags, calls customLogin, and builds
 * SplashActivity from the intent that login queued. It then waits for the splash to finish and
 * checks four things: the map opened, the user is logged in, the flags were fetched, and they hold
 * their seeded value. tearDown stops the backend that served the flags.
 */
package tv.velvatra.lib.ui.activities

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.velvatra.backend.VelvatraBackend
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.managers.FeatureFlagManager
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity
import tv.velvatra.lib.ui.ScreenTestState
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class SplashActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ScreenTestState.reset(app)
        ScreenTestState.init(app)
    }

    @After
    fun tearDown() = VelvatraBackend.stop()

    @Test
    fun theHostsLoginFetchesTheFeatureFlagsThenOpensTheMapAndTheSplashCloses() {
        ScreenTestState.database().child("affiliates").child("aff1").setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1"))
        VelvatraBackend.setFlags(app, "aff1", mapOf("newStreamingSDK" to false))
        VelvatraSDK.customLogin("Ana", null, "ana@example.org", true)
        // customLogin starts the splash itself. Its queued intent is taken from the application
        // shadow and used to build the activity, so the splash gets the same extras.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        assertTrue(ScreenTestState.waitFor { splash.isFinishing })
        assertEquals(MapsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(VelvatraSDK.isVelvatraUserLogin)
        assertFalse(FeatureFlagManager.isNewStreamingSdk)
        assertTrue(FeatureFlagManager.didDataFetched)
    }
}
