package tv.velvatra.lib.viewModels

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.VelvatraConfig
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.stream.firebase.api.ResultItem
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class AuthViewModelTest {

    @Test
    fun guestSignsInWithADeviceTokenThenRegistersAsAGuestReporter() {
        val app = RuntimeEnvironment.getApplication()
        CoreTestState.reset(app)
        VelvatraSDK.init(app, VelvatraConfig.Builder.isGuestLoginEnable(true).build("secret-1"))
        val results = Collections.synchronizedList(mutableListOf<ResultItem<BaseResponse>>())
        val viewModel = AuthViewModel(app)
        viewModel.guestAuthRegistrationResponse.observeForever { results += it }

        // First tap: nobody is signed in, so the device token signs a user in.
        viewModel.doOnGuestAuth()
        assertTrue(CoreTestState.waitFor { results.any { it is ResultItem.Success } })
        assertNotNull(VelvatraSDK.velvatraUser)

        // Second tap, signed in, with an affiliate: the reporter is stored as a guest.
        VelvatraSDKInternal.setAffiliateId("aff1")
        results.clear()
        viewModel.doOnGuestAuth()
        assertTrue(CoreTestState.waitFor { results.any { it is ResultItem.Success } })
        val prefs = app.getSharedPreferences("VELVATRA_PREFS", 0)
        assertTrue(VelvatraSDK.isVelvatraUserLogin)
        assertEquals("custom", prefs.getString("loginProvider", null))
        assertTrue(prefs.getBoolean("IS_GUEST_REPORTER", false))
    }
}
