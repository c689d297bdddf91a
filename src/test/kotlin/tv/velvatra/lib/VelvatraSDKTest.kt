/*
 * Covers the SDK's public entry points: init and how it stores the config, custom login against a
 * seeded affiliate, logout, launch routing, affiliate-code updates, the terms link, the speed-test
 * service, dynamic-link parsing and the broadcast precondition. A recording callback turns each
 * IVelvatraCallback event into a string in one list, and tests assert on that exact sequence.
 * setUp only resets state. Each test then calls init, and usually login, which seeds affiliate
 * aff1 and waits until login either signs up or fails.
 */
package tv.velvatra.lib

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.lib.ui.activities.AuthActivity
import tv.velvatra.lib.ui.activities.SplashActivity

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class VelvatraSDKTest {

    private lateinit var app: Application
    /**
     * Wrapped with Collections.synchronizedList so that appends from callbacks and reads inside
     * waitFor do not race.
     */
    private val events = java.util.Collections.synchronizedList(mutableListOf<String>())

    /**
     * Records "code:<status>", "codeError", "authFailed", "logout" and "signUp:<isExistingUser>".
     * The remaining callbacks are ignored, so they never show up in the asserted lists.
     */
    private val callback = object : IVelvatraCallback {
        override fun onVerificationCodeSuccess(statusCode: String?) { events += "code:$statusCode" }
        override fun onVerificationCodeError(statusCode: String?) { events += "codeError" }
        override fun onAuthFlowFailed() { events += "authFailed" }
        override fun onLogout() { events += "logout" }
        override fun onUserDetailsUpdateSuccess() {}
        override fun onUserSignUpSuccess(isExistingUser: String) { events += "signUp:$isExistingUser" }
        override fun onRegistrationReporterToAffiliateSuccess() {}
        override fun onRegistrationReporterToAffiliateError(error: String?) {}
        override fun onHasGrantedLocationPermissions() {}
        override fun onLocationPermissionDenied() {}
        override fun onLocationPermissionGranted() {}
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CoreTestState.reset(app)
    }

    /**
     * The default code RPC1 matches the seeded signUpCode. Passing any other code, as the
     * unknown-code test does, leaves login without an affiliate.
     */
    private fun init(code: String = "RPC1") = VelvatraSDK.init(
        app,
        VelvatraConfig.Builder.isGuestLoginEnable(false).isLogoutHandlesByHost(true)
            .affiliateCode(code).hasAcceptedGDPR(true).build("secret-1"),
        callback
    )

    /**
     * The affiliate record also carries a termsUrl, besides the name and sign-up code that login
     * resolves.
     */
    private fun seedAffiliate() {
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference
            .child("affiliates").child("aff1")
            .setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1", "termsUrl" to "http://localhost/terms"))
    }

    private fun login() {
        seedAffiliate()
        // As the host calls it: display name, CPF, e-mail.
        VelvatraSDK.customLogin("Ana", "12345678900", "ana@example.org", false)
        // Waits for either outcome, so a failing login returns quickly instead of running until
        // waitFor gives up. Callers assert which outcome happened.
        assertTrue(CoreTestState.waitFor { events.any { it.startsWith("signUp") } || "authFailed" in events })
    }

    @Test
    fun initStoresTheConfigAndNeedsALoginMethod() {
        init()
        val prefs = app.getSharedPreferences("VELVATRA_PREFS", 0)
        assertTrue(VelvatraSDK.isVelvatraInitSuccess)
        assertFalse(VelvatraSDK.isVelvatraUserLogin)
        // The affiliate code and the secret passed to build are both persisted in VELVATRA_PREFS.
        assertEquals("RPC1", prefs.getString("affiliateCode", null))
        assertEquals("secret-1", prefs.getString("affiliateSecret", null))

        // Guest, Facebook and X login are all switched off, so this config has no login method at
        // all.
        val noLogin = VelvatraConfig.Builder.isGuestLoginEnable(false).isFacebookLoginEnabled(false)
            .isXLoginEnabled(false).build("s")
        // Builder is called as a single shared object, so its flags carry over between builds. The
        // two flags are switched back on at once for later tests; noLogin was already built with
        // them off.
        VelvatraConfig.Builder.isFacebookLoginEnabled(true).isXLoginEnabled(true)
        // init must throw a RuntimeException. If it returns, the AssertionError is an Error, so it
        // escapes the catch and fails the test.
        try {
            VelvatraSDK.init(app, noLogin)
            throw AssertionError("init accepted a config without a login method")
        } catch (expected: RuntimeException) {
        }
    }

    @Test
    fun customLoginSignsInWithATokenAndWritesTheReporter() {
        init()
        login()

        // The exact order is the verification code callback with the configured code, then sign-up
        // with "custom".
        assertEquals(listOf("code:RPC1", "signUp:custom"), events)
        assertTrue(VelvatraSDK.isVelvatraUserLogin)
        assertEquals("aff1", VelvatraSDK.getAffiliateId())
        val uid = VelvatraSDK.velvatraUser!!.uid
        val doc = Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("affiliates")
            .document("aff1").collection("reporters").document(uid).get().result
        // The reporter document keeps the display name, provider and e-mail given to customLogin.
        assertEquals("Ana", doc.getString("displayName"))
        assertEquals("custom", doc.getString("loginProvider"))
        assertEquals("ana@example.org", doc.getString("email"))
        // The CPF argument must not appear among any of the document's values.
        assertFalse("12345678900" in doc.data!!.values)
    }

    @Test
    fun customLoginWithAnUnknownCodeFails() {
        init(code = "NOPE")
        login()

        // With an unknown code, no verification-code event fires at all, only the auth failure.
        assertEquals(listOf("authFailed"), events)
        assertFalse(VelvatraSDK.isVelvatraUserLogin)
    }

    @Test
    fun logoutSignsOutAndResetsTheReporter() {
        init()
        login()
        VelvatraSDK.logout()
        CoreTestState.waitFor { "logout" in events }

        assertTrue("logout" in events)
        assertNull(VelvatraSDK.velvatraUser)
        assertFalse(VelvatraSDK.isVelvatraUserLogin)
        // getBoolean defaults to true here, so the check passes only if logout explicitly stored
        // false, not if it removed the key.
        assertFalse(app.getSharedPreferences("VELVATRA_PREFS", 0).getBoolean("IS_ACCEPTED_GDPR", true))
    }

    @Test
    fun launchOpensAuthBeforeLoginAndSplashAfter() {
        init()
        VelvatraSDK.launch()
        // Before login, launch must open AuthActivity. nextStartedActivity removes the intent from
        // the queue, so the next check sees only later starts.
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        login()
        // After login, the same call must open SplashActivity instead.
        VelvatraSDK.launch()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
    }

    @Test
    fun anEmptyAffiliateCodeKeepsTheStoredOne() {
        init()
        // Both an empty code and null must leave the stored RPC1 in place.
        VelvatraSDK.setAffiliateCode("")
        VelvatraSDK.setAffiliateCode(null)
        assertEquals("RPC1", app.getSharedPreferences("VELVATRA_PREFS", 0).getString("affiliateCode", null))
    }

    @Test
    fun termsOpenTheConfiguredAddressAndSpeedTestGetsTheReporter() {
        // The URL is set on the shared builder only around this init, so it is cleared for later
        // tests after being captured in the config.
        VelvatraConfig.Builder.velvatraTermsUrl("http://localhost/terms")
        init()
        VelvatraConfig.Builder.velvatraTermsUrl(null)
        // Must fire an ACTION_VIEW intent whose data is the configured address.
        VelvatraSDK.openTermsAndAgreementsWeb(app)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, browser.action)
        assertEquals("http://localhost/terms", browser.dataString)

        login()
        // The service intent must carry the signed-in reporter's uid and the resolved affiliate id
        // aff1.
        VelvatraSDK.startUploadingSpeedTest(app)
        val service = shadowOf(app).nextStartedService
        assertEquals(VelvatraSDK.velvatraUser!!.uid, service.getStringExtra("reporterId"))
        assertEquals("aff1", service.getStringExtra("affiliateId"))
    }

    @Test
    fun dynamicLinkParametersAreKeptForTheAuthScreen() {
        init()
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The wrapper link's "link" parameter is percent-encoded. Decoded, it holds affiliateCode
        // RPC9 and eventId ev7, while affiliateId aff9 comes as an intent extra.
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW,
            android.net.Uri.parse("https://localhost/l?link=https%3A%2F%2Flocalhost%2Fj%3FaffiliateCode%3DRPC9%26eventId%3Dev7"))
            .putExtra("affiliateId", "aff9")
        VelvatraSDK.checkForDynamicLinks(link, activity)
        // Waits on the event id as the sign that parsing has finished. The assertions below repeat
        // that check and fail if it never arrived.
        CoreTestState.waitFor { tv.velvatra.lib.managers.DynamicLinkManager.INSTANCE.eventId == "ev7" }

        assertEquals("RPC9", tv.velvatra.lib.managers.DynamicLinkManager.getAffiliateCode())
        assertEquals("aff9", tv.velvatra.lib.managers.DynamicLinkManager.getAffiliateId())
        assertEquals("ev7", tv.velvatra.lib.managers.DynamicLinkManager.INSTANCE.eventId)
    }

    @Test
    fun broadcastingWithoutAnEventReportsAnError() {
        init()
        var result = ""
        // With a null event, the error callback must fire. The assertion follows the call
        // directly, so the callback has to run before startBroadcasting returns.
        tv.velvatra.lib.managers.VelvatraSDKInternal.startBroadcasting(app, null,
            object : tv.velvatra.lib.callbacks.IEventIdErrorCallback {
                override fun onSuccess() { result = "success" }
                override fun onError() { result = "error" }
            })
        assertEquals("error", result)
    }
}
