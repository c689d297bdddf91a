package tv.velvatra.lib.ui.activities

import android.app.Application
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

    @Test
    fun afterTheFeatureFlagsTheMapOpensAndTheSplashCloses() {
        ScreenTestState.login(app)
        val intent = android.content.Intent(app, SplashActivity::class.java).putExtra("type", SplashActivity.TYPE_SPLASH_DELAY)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

        assertTrue(ScreenTestState.waitFor { splash.isFinishing })
        assertEquals(MapsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
