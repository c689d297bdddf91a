/*
 * Tests PermissionsFragment on its own in a plain FragmentActivity, collecting the
 * StreamCameraEvents it posts through EventBus. The first test checks that camera and microphone
 * permissions are requested and that a denial with a rationale available leaves the screen. The
 * second checks that a denial without a rationale offers the app's settings page instead and does
 * not leave the screen.
 */
package tv.velvatra.stream.camera2.video.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.velvatra.stream.firebase.events.StreamCameraEvent

@RunWith(RobolectricTestRunner::class)
class PermissionsFragmentTest {
    private val events = mutableListOf<StreamCameraEvent>()
    private val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Both permissions denied, in the same order as perms.
     */
    private val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)

    /**
     * The test class itself is the subscriber; registering and unregistering around each test
     * keeps events from one test out of the next on the shared default bus.
     */
    @Subscribe fun onEvent(event: StreamCameraEvent) { events += event }
    @Before fun register() { EventBus.getDefault().register(this) }
    @After fun unregister() { EventBus.getDefault().unregister(this) }

    private fun launch(): Pair<FragmentActivity, PermissionsFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PermissionsFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "permissions").commitNow()
        return activity to fragment
    }

    @Test
    fun missingPermissionsAreAskedForAndADeclineLeavesTheScreen() {
        val (activity, fragment) = launch()
        // Adding the fragment first posts ChatActive(false), before any permission result.
        assertEquals(StreamCameraEvent.ChatActive(false), events.first())
        assertEquals(perms.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // With a rationale to show, the denial is treated as temporary and the fragment posts
        // OnExitButtonClicked.
        perms.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        fragment.onRequestPermissionsResult(10, perms, denied)
        assertEquals(StreamCameraEvent.OnExitButtonClicked, events.last())
    }

    @Test
    fun aPermanentDenialOffersTheAppSettings() {
        val (activity, fragment) = launch()
        // No rationale is set here, so the shadow answers false and the denial counts as
        // permanent.
        fragment.onRequestPermissionsResult(10, perms, denied)
        // Taking this intent off the queue leaves the settings screen as the next started
        // activity.
        shadowOf(activity).nextStartedActivity           // the system permission request

        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the click's posted work so the settings activity is started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent names this package through a package: URI.
        assertEquals("package:${activity.packageName}", settings.dataString)
        // Offering the settings page must not also post OnExitButtonClicked.
        assertEquals(false, events.contains(StreamCameraEvent.OnExitButtonClicked))
    }
}
