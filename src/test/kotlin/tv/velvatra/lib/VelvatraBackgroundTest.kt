/*
 * Runs the SDK's background work end to end under Robolectric: a new push token, a location fix
 * and the periodic location check, each ending in a Firestore write or a WorkManager entry. Every
 * test starts from setUp, which clears state left by earlier tests, initialises the SDK, seeds an
 * affiliate whose sign-up code matches the configured one, logs a user in and waits until that
 * user's reporter document exists. reporter() points at that document. CoreTestState.waitFor pumps
 * the main looper so asynchronous work can finish before the asserts read the result.
 */
package tv.velvatra.lib

import android.app.Application
import android.content.Intent
import androidx.work.impl.background.systemalarm.RescheduleReceiver
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.velvatra.lib.managers.VelvatraLocationManager
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

/**
 * A plain Application keeps the app's own startup out of the test, and the Firebase helper package
 * is instrumented so that the shadow listed in shadows can replace its classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class VelvatraBackgroundTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Must come before init, or the SDK's singletons and WorkManager would still hold an
        // earlier test's Application.
        CoreTestState.reset(app)
        VelvatraSDK.init(app, VelvatraConfig.Builder.isGuestLoginEnable(false).affiliateCode("RPC1").build("secret-1"))
        // The signUpCode equals the affiliateCode given to init, and aff1 is the affiliate id that
        // reporter() reads under.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference
            .child("affiliates").child("aff1").setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1"))
        VelvatraSDK.customLogin("Ana", null, null, false)
        // waitFor gives up after about five seconds, so setUp fails instead of letting a test run
        // without a reporter document.
        assertTrue(CoreTestState.waitFor { VelvatraSDK.isVelvatraUserLogin && reporter().get().result.exists() })
    }

    private fun reporter() = Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("affiliates")
        .document("aff1").collection("reporters").document(VelvatraSDK.velvatraUser!!.uid)

    @Test
    fun aNewPushTokenQueuesTheWorkerThatStoresIt() {
        // Deleting the token and setting sdkVersion to old makes the worker's later write show up
        // as a change.
        reporter().update(mapOf<String, Any>("FCMToken" to FieldValue.delete(), "sdkVersion" to "old"))
        assertNull(reporter().get().result.getString("FCMToken"))

        VelvatraSDK.processNewToken(app)

        // The worker counts as done once sdkVersion holds the SDK's version string, and only then
        // is the token checked.
        assertTrue(CoreTestState.waitFor { reporter().get().result.getString("sdkVersion") == "1.4.82" })
        assertTrue(reporter().get().result.getString("FCMToken")!!.isNotEmpty())
    }

    @Test
    fun aLocationFixReachesTheReporterAtMostEveryFiveMinutes() {
        // The first fix is uploaded to the reporter as a GeoPoint.
        VelvatraLocationManager.storeLastKnownLocation(app, -25.25, -49.5)
        assertTrue(CoreTestState.waitFor { reporter().get().result.get("coordinates") != null })
        assertEquals(GeoPoint(-25.25, -49.5), reporter().get().result.get("coordinates"))

        // A second fix within five minutes is kept on the device only.
        VelvatraLocationManager.storeLastKnownLocation(app, 10.0, 20.0)
        assertEquals(GeoPoint(-25.25, -49.5), reporter().get().result.get("coordinates"))
        // Read straight from shared preferences: a missing value would return the 0f default, so
        // 10f shows the second fix was stored.
        assertEquals(10f, app.getSharedPreferences("VELVATRA_PREFS", 0).getFloat("LOCATION_LAT", 0f))
    }

    @Test
    fun locationServiceStartsOnlyWithPermissionAndQueuesThePeriodicCheck() {
        val workManager = androidx.work.WorkManager.getInstance(app)
        tv.velvatra.lib.managers.VelvatraSDKInternal.startLocationService()
        // Without location permissions, no work is queued under the unique name.
        assertTrue(workManager.getWorkInfosForUniqueWork("tv.velvatra.lib.checkLocation").get().isEmpty())

        org.robolectric.Shadows.shadowOf(app).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        tv.velvatra.lib.managers.VelvatraSDKInternal.startLocationService()
        // The result of waitFor is not checked here; the count below fails instead if the work
        // never shows up.
        CoreTestState.waitFor { workManager.getWorkInfosForUniqueWork("tv.velvatra.lib.checkLocation").get().isNotEmpty() }
        // Exactly one entry under the unique name after the permissions are granted.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("tv.velvatra.lib.checkLocation").get().size)
        // After a reboot WorkManager's receiver schedules the work again.
        assertEquals(listOf(RescheduleReceiver::class.java.name),
            app.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_BOOT_COMPLETED), 0).map { it.activityInfo.name })
    }
}
