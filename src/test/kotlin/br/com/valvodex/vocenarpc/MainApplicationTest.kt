/*
 * Checks that a broadcast receiver registered on the application without any flags is recorded as
 * not exported. The application is created lazily, so SoLoader can be switched to test mode before
 * the first getApplication call builds it.
 */
package br.com.valvodex.vocenarpc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.facebook.soloader.SoLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class MainApplicationTest {

    /** The libraries (WorkManager's constraint trackers, React Native) register their receivers on the application. */
    @Test
    fun receiversRegisteredOnTheApplicationTakeNoBroadcastsFromOtherApps() {
        // This has to run before the lazily created application starts, because it is created by
        // the next line.
        SoLoader.setInTestMode()
        val app = RuntimeEnvironment.getApplication()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {}
        }, IntentFilter("br.com.valvodex.vocenarpc.TEST"))
        // The receiver is registered with no flags at all, so the test passes only if the
        // application's registerReceiver adds RECEIVER_NOT_EXPORTED itself; masking with and
        // ignores any other flag bits.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, shadowOf(app).registeredReceivers.last().flags and Context.RECEIVER_NOT_EXPORTED)
    }
}
