/*
 * Exercises the broadcasting screen in a landscape configuration with a signed-in reporter. setUp
 * resets and initialises the SDK, logs in, and keeps the reporter's uid for the model and the
 * database paths. start() passes a BroadcastModel for event ev1 of affiliate aff1 under
 * "broadcastModel". It keeps the controller so tearDown can take the screen through pause, stop
 * and destroy. One test drives the screen with StreamCameraEvent posts on the default EventBus;
 * the other seeds the event's chat thread and checks both the message list and sending.
 */
package tv.velvatra.lib.ui.activities.broadcasting

import android.app.Application
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.chatKit.messages.MessageInput
import tv.velvatra.lib.ui.ScreenTestState
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.stream.firebase.events.StreamCameraEvent

@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class, qualifiers = "land",
    shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"]
)
class BroadcastingActivityTest {

    private lateinit var app: Application
    private lateinit var uid: String

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ScreenTestState.reset(app)
        ScreenTestState.init(app)
        ScreenTestState.login(app)
        uid = VelvatraSDK.velvatraUser!!.uid
    }

    /**
     * Stays null until start() runs, so tearDown does nothing for a test that never built the
     * screen.
     */
    private var controller: ActivityController<BroadcastingActivity>? = null

    private fun start(): BroadcastingActivity {
        val model = BroadcastModel(eventId = "ev1", affiliateId = "aff1", reporterId = uid, velvatraSdkVersion = "1.4.82")
        controller = Robolectric.buildActivity(
            BroadcastingActivity::class.java,
            android.content.Intent(app, BroadcastingActivity::class.java).putExtra("broadcastModel", model)
        ).setup()
        return controller!!.get()
    }

    /** The screen marks the camera as in front while resumed; later tests expect it closed. */
    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun aTapShowsTheChatAndTheCameraExitClosesTheScreen() {
        val activity = start()
        val chat = activity.findViewById<View>(R.id.chat_fragment_frame)
        // The screen is declared landscape: it sets up the camera only in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.packageManager.getActivityInfo(activity.componentName, 0).screenOrientation)
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, chat.visibility)

        EventBus.getDefault().post(StreamCameraEvent.OnSingleTapDetected)
        // The chat frame starts GONE, and the wait allows for a reveal that is not immediate.
        assertTrue(ScreenTestState.waitFor { chat.visibility == View.VISIBLE })

        EventBus.getDefault().post(StreamCameraEvent.OnExitButtonClicked)
        // No wait here: the exit event has already finished the screen by the time post returns.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theChatShowsTheEventsMessagesAndSendsNewOnes() {
        // The thread lives at eventMessages/aff1/ev1/<uid>, so this path must match the ids that
        // start() puts in the model.
        val messages = ScreenTestState.database().child("eventMessages").child("aff1").child("ev1").child(uid)
        messages.child("m1").setValue(
            mapOf("id" to "m1", "text" to "Hello reporter", "timestamp" to System.currentTimeMillis(),
                "sender" to mapOf("id" to "desk", "name" to "Desk", "avatar" to ""))
        )
        messages.child("unreadMessages").setValue(1)
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.message_list)
        // Today's date header and the message; the thread's unread counter is not a message.
        assertTrue(ScreenTestState.waitFor { list.adapter?.itemCount == 2 })

        val input = activity.findViewById<MessageInput>(R.id.input)
        input.inputEditText.setText("On my way")
        input.button.performClick()
        // Sending adds one item, so the count goes from 2 to 3, and the input is cleared
        // afterwards.
        assertTrue(ScreenTestState.waitFor { list.adapter?.itemCount == 3 })
        assertEquals("", input.inputEditText.text.toString())
    }
}
