package tv.velvatra.lib.viewModels

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.VelvatraConfig
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.stream.firebase.api.ResultItem
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class CodeViewModelTest {

    @Test
    fun aKnownCodeSavesTheAffiliateAndAnUnknownOneFails() {
        val app = RuntimeEnvironment.getApplication()
        CoreTestState.reset(app)
        VelvatraSDK.init(app, VelvatraConfig.Builder.isGuestLoginEnable(true).build("secret-1"))
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference.child("affiliates").child("aff1")
            .setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1", "colorScheme" to mapOf("main" to "#123456")))

        val results = Collections.synchronizedList(mutableListOf<ResultItem<Affiliate>>())
        val viewModel = CodeViewModel(app)
        viewModel.affiliateCodeResponse.observeForever { results += it }

        viewModel.checkAffiliateCode("RPC1")
        assertTrue(CoreTestState.waitFor { results.any { it is ResultItem.Success } })
        val prefs = app.getSharedPreferences("VELVATRA_PREFS", 0)
        assertEquals("aff1", VelvatraSDK.getAffiliateId())
        assertEquals("RPC", VelvatraSDK.getAffiliateName())
        assertEquals("#123456", prefs.getString("AFFILIATE_COLOR_SCHEME", null))

        results.clear()
        viewModel.checkAffiliateCode("WRONG")
        assertTrue(CoreTestState.waitFor { results.any { it is ResultItem.Failure } })
        assertEquals(547, (results.first { it is ResultItem.Failure } as ResultItem.Failure).underlyingErrorCode)
        assertEquals("aff1", VelvatraSDK.getAffiliateId())
    }
}
