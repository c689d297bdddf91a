/*
 * Checks how the SDK handles incoming push messages and creates events, against the Firebase app
 * registered as "VELVATRA". Each test starts from a signed-in reporter. setUp resets the shared
 * test state, initialises the SDK with affiliate code RPC1, seeds affiliate aff1 with the same
 * signUpCode, logs in, and waits for the reporter's Firestore document. The push tests build
 * RemoteMessage data maps, pass them to handleVelvatraPush and then inspect the shadow
 * NotificationManager. The event test calls createEvent and reads the result back from both the
 * Realtime Database and Firestore.
 */
package tv.velvatra.lib

import android.app.Application
import android.app.NotificationManager
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.pojos.PushObject

/**
 * Only tv.velvatra.stream.firebase is listed as instrumented, so Robolectric can apply the
 * PlaceholderKeyApiHelper shadow to classes in that package.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class VelvatraPushAndEventsTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Reset runs before init so that no state from an earlier test leaks into this SDK
        // instance.
        CoreTestState.reset(app)
        VelvatraSDK.init(app, VelvatraConfig.Builder.isGuestLoginEnable(false).affiliateCode("RPC1").build("secret-1"))
        // The "VELVATRA" app is looked up only after init, because FirebaseApp.getInstance(name)
        // throws when no app of that name exists. The seeded signUpCode must equal the configured
        // affiliate code RPC1, or login cannot resolve aff1.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference
            .child("affiliates").child("aff1").setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1"))
        // Logs in with a display name only; the two nulls leave the other identity fields empty.
        VelvatraSDK.customLogin("Ana", null, null, false)
        // Waits for both the login flag and the reporter document, so every test that calls
        // reporterDoc finds it already written.
        assertTrue(CoreTestState.waitFor { VelvatraSDK.isVelvatraUserLogin && reporterDoc().exists() })
    }

    /**
     * Reads result straight off the Task without awaiting it, so the get must already be complete.
     * The !! makes this helper usable only after login.
     */
    private fun reporterDoc() = Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("affiliates")
        .document("aff1").collection("reporters").document(VelvatraSDK.velvatraUser!!.uid).get().result

    @Test
    fun anInvitePushShowsANotificationAndRemembersTheEvent() {
        // A push counts as the SDK's own when isVelvatra is present. The other keys fill in the
        // invite for event ev1.
        val push = RemoteMessage.Builder("app").setData(mapOf(
            "isVelvatra" to "true", "message" to "Come live", "eventId" to "ev1",
            "eventName" to "Rally", "location" to "Curitiba")).build()
        assertTrue(VelvatraSDK.isVelvatraPush(push))
        // The flag must be the literal "true"; a push carrying "yes" is not treated as the SDK's
        // own.
        assertFalse(VelvatraSDK.isVelvatraPush(RemoteMessage.Builder("app").addData("isVelvatra", "yes").build()))

        VelvatraSDK.handleVelvatraPush(app, push)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification must be posted, on channel "Velvatra". The invited event id
        // must also be saved in the INVITED_EVENTS_LIST set of VELVATRA_PREFS.
        assertEquals(1, notifications.size)
        assertEquals("Velvatra", notifications[0].channelId)
        assertEquals(setOf("ev1"), app.getSharedPreferences("VELVATRA_PREFS", 0).getStringSet("INVITED_EVENTS_LIST", null))
    }

    @Test
    fun invitesToTwoEventsEachOpenTheirOwnEvent() {
        // Two invites that differ only in eventId, posted one after the other.
        for (eventId in listOf("ev1", "ev3")) {
            VelvatraSDK.handleVelvatraPush(app, RemoteMessage.Builder("app").setData(mapOf(
                "isVelvatra" to "true", "message" to "Come live", "eventId" to eventId,
                "eventName" to "Rally", "location" to "Curitiba")).build())
        }

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // The ids are compared as a set, so order does not matter. If both notifications opened
        // the same event, the set would hold one id and the check would fail.
        assertEquals(setOf("ev1", "ev3"), notifications.map {
            // Each notification's contentIntent must carry a PushObject under
            // "isNeedToShowLocationPage", and its invitePushObject must name that notification's
            // own event.
            shadowOf(it.contentIntent).savedIntent.getParcelableExtra<PushObject>("isNeedToShowLocationPage")!!.invitePushObject!!.eventId
        }.toSet())
    }

    @Test
    fun aVideoChatPushWithoutItsLinkStillShowsItsNotification() {
        // A video-chat push that carries only an event id and title, with no link field.
        VelvatraSDK.handleVelvatraPush(app, RemoteMessage.Builder("app").setData(mapOf(
            "isVelvatra" to "true", "isVideoChatMessage" to "true", "eventId" to "ev4", "title" to "Rally")).build())

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification is expected, and it must be on video_chat_channel.
        assertEquals(listOf("video_chat_channel"), notifications.map { it.channelId })
    }

    @Test
    fun createEventWritesTheEventAndHandsBackItsId() {
        var eventId: String? = null
        // The callback receives the new event's id; it stays null until creation finishes.
        VelvatraSDKInternal.createEvent(app, null, false, "Rally", "Centro") { eventId = it }
        assertTrue(CoreTestState.waitFor { eventId != null })

        val root = FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference
        var title: Any? = null
        // A one-time read of events/<id>/name from the same database the SDK writes to.
        root.child("events").child(eventId!!).child("name").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { title = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        // The waitFor result is not asserted here; if the title never arrives, the equality check
        // below fails instead.
        CoreTestState.waitFor { title != null }
        assertEquals("Rally", title)
        // Creating an event must also write an "events" field onto the reporter's Firestore
        // document.
        assertNotNull(reporterDoc().get("events"))
    }

    @Test
    fun chatPushesOfOneEventShareOneNotification() {
        // A local helper that builds chat pushes for event ev2 which differ only in their text.
        fun chat(text: String) = RemoteMessage.Builder("app").setData(mapOf(
            "isVelvatra" to "true", "isChatMessage" to "true", "eventId" to "ev2", "title" to "Rally", "message" to text)).build()
        VelvatraSDK.handleVelvatraPush(app, chat("first"))
        VelvatraSDK.handleVelvatraPush(app, chat("second"))

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Two chat pushes for one event must leave one notification, so the second push has to
        // update the first instead of adding another.
        assertEquals(1, notifications.size)
        assertEquals("chat_channel", notifications[0].channelId)
    }
}
