package tv.velvatra.lib

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The SDK keeps its state in singletons (VelvatraSDK, VelvatraSDKInternal, the repositories),
 * which outlive one Robolectric Application; each test starts them again from nothing, as a new
 * process would.
 */
object CoreTestState {
    /**
     * These statics are nulled by reflection. A field renamed in the SDK makes getDeclaredField
     * throw, so this list must follow those names.
     */
    private val singletons = listOf(
        "tv.velvatra.lib.repository.VelvatraRepository" to "instance",
        "tv.velvatra.lib.repository.AuthRepository" to "instance",
        "tv.velvatra.lib.repository.SplashRepository" to "instance",
        "tv.velvatra.lib.util.FirebaseUtil" to "instance",
        "tv.velvatra.lib.managers.VelvatraSDKInternal" to "applicationContext",
        "tv.velvatra.lib.managers.VelvatraSDKInternal" to "velvatraRepository",
        "tv.velvatra.lib.VelvatraSDK" to "velvatraCallback",
        "tv.velvatra.lib.managers.VelvatraLocationManager" to "prefsProvider",
    )

    fun reset(app: Application) {
        newProcess()
        // WorkManager.initialize throws if an instance already exists, which is why newProcess
        // clears WorkManager's statics first.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        // Every test starts with a network that reports internet access; call online(false) to
        // test offline paths.
        online(app, true)
    }

    /** Forgets what earlier tests left in the singletons and WorkManager, before an Application starts them again. */
    fun newProcess() {
        singletons.forEach { (cls, field) ->
            Class.forName(cls).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // This field is a primitive boolean, so it takes setBoolean; set(null, null) would throw
        // on it.
        Class.forName("tv.velvatra.lib.managers.VelvatraSDKInternal").getDeclaredField("isCoreDataInitSuccessfully")
            .apply { isAccessible = true }.setBoolean(null, false)
        // A new process has no camera screen up, whatever an earlier test opened.
        tv.velvatra.lib.util.FrontActivityManager.isCameraActivityRunning = false
        // WorkManager, too, is made again for this Application.
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            // Both statics are cleared, so neither can hand back an instance bound to an earlier
            // Application.
            Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(it)
                .apply { isAccessible = true }.set(null, null)
        }
    }

    fun online(context: Context, online: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Without NET_CAPABILITY_INTERNET the active network reports no internet, which is how
        // offline is simulated.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until [done] holds or about five seconds pass. */
    fun waitFor(done: () -> Boolean): Boolean {
        // 500 rounds of idling plus a 10 ms sleep give the limit of about five seconds.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        // One last check after the limit, so a condition that turned true during the final sleep
        // still counts.
        return done()
    }
}
