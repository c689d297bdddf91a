/*
 * Drives SplashViewModel's custom login directly and collects its splashEvent flow into a list.
 * setUp resets core state and initialises the SDK with guest login off and affiliate code RPC1. It
 * also stores affiliate aff1 with that sign-up code so the login can match it. The test expects a
 * failing flag request to still yield NavigateToMapsActivity. It then expects a second fetch with
 * the network off to yield ShowErrorDialog("No network").
 */
package tv.velvatra.lib.viewModels

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.VelvatraConfig
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.lib.viewModels.SplashViewModel.SplashEvent
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class SplashViewModelTest {

    private lateinit var app: Application
    /**
     * Unconfined runs the collector on the thread that emits, so no dispatcher has to be driven
     * for events to arrive; tearDown cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Synchronized because emissions can be added from a thread other than the test's.
     */
    private val events = Collections.synchronizedList(mutableListOf<SplashEvent>())

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CoreTestState.reset(app)
        VelvatraSDK.init(app, VelvatraConfig.Builder.isGuestLoginEnable(false).affiliateCode("RPC1").build("secret-1"))
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference
            .child("affiliates").child("aff1").setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1"))
    }

    @After
    fun tearDown() = scope.cancel()

    private fun loginThroughSplash(): SplashViewModel {
        val viewModel = SplashViewModel(app)
        scope.launch { viewModel.splashEvent.collect { events += it } }
        viewModel.customLogin(CustomLoginData("Ana", null, null, true, "RPC1"))
        // Waits only for the first event; the later ones are checked by size and index.
        assertTrue(CoreTestState.waitFor { events.isNotEmpty() })
        return viewModel
    }

    @Test
    fun aFailedFlagRequestStillOpensTheMapButOfflineShowsAnError() {
        // Nothing listens at the backend's address, so the flag request fails.
        val viewModel = loginThroughSplash()
        assertEquals(listOf(SplashEvent.NavigateToMapsActivity), events)

        CoreTestState.online(app, false)
        viewModel.getFeatureFlags()
        assertTrue(CoreTestState.waitFor { events.size == 2 })
        assertEquals(SplashEvent.ShowErrorDialog("No network"), events[1])
    }
}
