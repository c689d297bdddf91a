/*
 * Shared setup and lookups for the map tests. signedIn goes through these steps: reset state,
 * clear the injector's static component, initialise the SDK, seed affiliate aff1, log in, grant
 * both location permissions, then give the LocationManager a GPS fix at LAT/LNG. The other
 * functions reach the "VELVATRA" database root and the signed-in reporter's Firestore document,
 * and delegate waiting to CoreTestState.
 */
package tv.velvatra.lib.mapApp

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import tv.velvatra.lib.VelvatraConfig
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.VelvatraSDK

/**
 * A signed-in reporter of affiliate "aff1" with location granted and a GPS fix in Curitiba, on
 * fresh SDK singletons (they outlive one Robolectric Application), as a new process would have.
 */
object MapTestState {
    /**
     * Tests place events at small offsets from this point, for example LAT + 0.01, about 1.1 km
     * north.
     */
    const val LAT = -25.43
    const val LNG = -49.27

    fun signedIn(app: Application) {
        CoreTestState.reset(app)
        // set(null, null) works only on a static field. Nulling "component" keeps a component
        // built in an earlier test from being reused with this Application.
        Class.forName("tv.velvatra.lib.mapApp.di.application.AppInjector").getDeclaredField("component")
            .apply { isAccessible = true }.set(null, null)

        VelvatraSDK.init(app, VelvatraConfig.Builder.isGuestLoginEnable(false).hasAcceptedGDPR(true)
            .affiliateCode("RPC1").build("secret-1"))
        root().child("affiliates").child("aff1").setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1"))
        VelvatraSDK.customLogin("Ana", null, null, false)
        // Waits only for the login flag, not for the reporter document to be written.
        assertTrue(waitFor { VelvatraSDK.isVelvatraUserLogin })

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Stamped with the current time, not zero.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = LAT; longitude = LNG; time = System.currentTimeMillis() }
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Both providers are enabled, but only GPS has a last-known fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    fun root(): DatabaseReference = FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference

    /**
     * The !! means this is valid only while a reporter is signed in.
     */
    fun reporterRef(): DocumentReference = Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("affiliates")
        .document("aff1").collection("reporters").document(VelvatraSDK.velvatraUser!!.uid)

    /**
     * Reads result without awaiting the Task, so the get must already be complete.
     */
    fun reporterDoc(): DocumentSnapshot = reporterRef().get().result

    fun waitFor(done: () -> Boolean) = CoreTestState.waitFor(done)
}
