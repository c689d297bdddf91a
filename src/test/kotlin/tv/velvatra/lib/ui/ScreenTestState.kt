package tv.velvatra.lib.ui

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.Shadows.shadowOf
import tv.velvatra.lib.IVelvatraCallback
import tv.velvatra.lib.VelvatraConfig
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.VelvatraSDK

/**
 * Starts the SDK's singletons from nothing for each screen test, as a new process would, and
 * signs a reporter in through the SDK's custom login against the in-memory Firebase.
 */
object ScreenTestState {
    /**
     * Synchronized so callback appends and the test's reads and clears don't race.
     */
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

    /**
     * Each callback becomes a string the tests match. Only the code and sign-up events carry their
     * argument.
     */
    val callback = object : IVelvatraCallback {
        override fun onVerificationCodeSuccess(statusCode: String?) { events += "code:$statusCode" }
        override fun onVerificationCodeError(statusCode: String?) { events += "codeError" }
        override fun onAuthFlowFailed() { events += "authFailed" }
        override fun onLogout() { events += "logout" }
        override fun onUserDetailsUpdateSuccess() { events += "detailsUpdated" }
        override fun onUserSignUpSuccess(isExistingUser: String) { events += "signUp:$isExistingUser" }
        override fun onRegistrationReporterToAffiliateSuccess() {}
        override fun onRegistrationReporterToAffiliateError(error: String?) {}
        override fun onHasGrantedLocationPermissions() {}
        override fun onLocationPermissionDenied() {}
        override fun onLocationPermissionGranted() {}
    }

    /**
     * Run before every test so singletons and events from an earlier test don't leak in.
     */
    fun reset(app: Application) {
        CoreTestState.reset(app)
        events.clear()
    }

    /** SDK set up by the host with the affiliate code "RPC1" and guest login on. */
    fun init(app: Application, guest: Boolean = true) {
        VelvatraSDK.init(
            app,
            VelvatraConfig.Builder.isGuestLoginEnable(guest).isLogoutHandlesByHost(true)
                .affiliateCode("RPC1").hasAcceptedGDPR(true).build("secret-1"),
            callback
        )
    }

    /**
     * The SDK uses its own Firebase app named "VELVATRA", not the default one.
     */
    fun database() = FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference

    /** The affiliate "aff1" (code RPC1) and a reporter "Ana" signed in to it. */
    fun login(app: Application) {
        database().child("affiliates").child("aff1")
            .setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1", "termsUrl" to "http://localhost/terms"))
        VelvatraSDK.customLogin("Ana", null, "ana@example.org", false)
        // Either a sign-up or an auth failure ends the wait. Only a timeout throws here.
        check(waitFor { events.any { it.startsWith("signUp") } || "authFailed" in events }) { "login did not finish" }
        events.clear()
        // Drains the activities login started, so tests see only those started after it.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    fun waitFor(done: () -> Boolean) = CoreTestState.waitFor(done)
}
