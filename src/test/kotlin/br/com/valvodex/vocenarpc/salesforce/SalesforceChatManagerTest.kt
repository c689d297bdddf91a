/*
 * Drives the React Native view manager for the Salesforce chat the way JavaScript would: create
 * the view with props, send commands, update props and drop the view. Every test starts with a
 * reset MessagingServer, a freshly built host activity and a RecordingReactContext. The tests
 * check the embedded conversation fragment, how it survives launcher activity configuration
 * changes, and the plain layout used when the context has no activity.
 */
package br.com.valvodex.vocenarpc.salesforce

import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import br.com.valvodex.vocenarpc.MainActivity
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.salesforce.fragments.ConversationFragment
import br.com.valvodex.vocenarpc.salesforce.viewmodel.MessagingViewModel
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.soloader.SoLoader
import com.salesforce.android.smi.core.CoreClient
import com.salesforce.android.smi.core.CoreConfiguration
import com.salesforce.android.smi.core.internal.client.MessagingServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = ChatTestApplication::class)
class SalesforceChatManagerTest {
    private lateinit var activity: ChatHostActivity
    private lateinit var react: RecordingReactContext
    /**
     * A random id per test instance keeps one test's conversation from matching another's.
     */
    private val conversationId = UUID.randomUUID()

    @Before
    fun setUp() {
        MessagingServer.reset()
        activity = Robolectric.buildActivity(ChatHostActivity::class.java).setup().get()
        // The application context and the activity are given separately, so a test can later
        // replace or clear the activity through react.activity.
        react = RecordingReactContext(activity.applicationContext, activity)
    }

    /**
     * This builds the full prop set JavaScript sends; only isActive varies between calls, and the
     * address map carries an empty complement.
     */
    private fun props(isActive: String) = ReactStylesDiffMap(
        JavaOnlyMap.of(
            "conversationIdentifier", conversationId.toString(),
            "isActive", isActive,
            "pesquisa", "file:///android_asset/pesquisa.html",
            "tokenFCM", "fcm",
            "tokenFibaseJWT", "jwt",
            "idSalesforceTelespectador", "0015",
            "selectedFlow", "Suporte",
            "address", JavaOnlyMap.of(
                "postalCode", "50000-000", "street", "Rua da Aurora", "stateCode", "PE", "district", "Boa Vista",
                "complement", "", "city", "Recife", "number", "100", "countryCode", "BR",
            ),
        ),
    )

    /** The JS side renders <SalesforceMessagingView/> with its props, then sends the "create" command. */
    @Test
    fun packageViewManagerEmbedsTheChatInTheReactActivity() {
        // The package exposes exactly one view manager and no native modules; single fails if
        // there is more than one manager.
        val manager = SalesforcePackage().createViewManagers(react).single()
        assertEquals("SalesforceMessagingView", manager.name)
        assertTrue(SalesforcePackage().createNativeModules(react).isEmpty())

        val view = manager.createView(1, ThemedReactContext(react, activity), props("Active"), null, JSResponderHandler())
        assertNotNull(view.findViewById<View>(R.id.conversation_recyclerView))

        // Creating the view added the conversation fragment under the view manager's name as its
        // tag; the double bang fails the test if it is missing.
        val fragment = activity.supportFragmentManager.findFragmentByTag("SalesforceMessagingView")!!
        MessagingViewModel.conversationId = conversationId
        val client = CoreClient.factory.create(activity, CoreConfiguration.fromFile(activity, "SalesforceChat-Info-PROD.json", true))
        // This creates and stores the view model in the fragment's own ViewModelStore before the
        // create command, so any later lookup of MessagingViewModel from that fragment gets this
        // instance, built with the real client and the recording context.
        ViewModelProvider(fragment, viewModelFactory { initializer { MessagingViewModel(client, react) } })[MessagingViewModel::class.java]
        // The command id is looked up in commandsMap and passed as a string, and the argument
        // array carries the view tag 1.
        manager.receiveCommand(view, manager.commandsMap["create"].toString(), JavaOnlyArray.of(1))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.conversation_edt_mensagem).visibility)

        // The chat goes unanswered: JS switches the prop.
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("isActive", "NotAnswer")))
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.conversation_edt_mensagem).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.conversation_btn_endCase).visibility)

        manager.onDropViewInstance(view)
        // This runs any pending transaction so the lookup below sees the state after the drop.
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentByTag("SalesforceMessagingView"))
    }

    @Test
    fun chatOutlivesARotationOfTheLauncherActivity() {
        SoLoader.setInTestMode()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The launcher activity becomes the context's activity, so the chat is hosted in its
        // fragment manager.
        react.activity = controller.get()
        val view = SalesforceChatManager(react).createView(3, ThemedReactContext(react, controller.get()), props("Active"), null, JSResponderHandler())

        controller.configurationChange(Configuration(controller.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // The same view object is found only if the orientation change reached the activity
        // without recreating it.
        assertSame(view, controller.get().supportFragmentManager.findFragmentByTag("SalesforceMessagingView")!!.view)

        // A change the activity does not handle (the language, or a restored process) recreates
        // it, and the fragment manager makes the chat fragment again.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("SalesforceMessagingView") is ConversationFragment)
    }

    @Test
    fun withoutReactActivityThePlainViewIsShown() {
        react.activity = null
        val manager = SalesforceChatManager(react)
        // With no activity and null props, the manager falls back to a bare ConstraintLayout that
        // holds the fragment container.
        val view = manager.createView(2, ThemedReactContext(react, activity), null, null, JSResponderHandler())
        assertTrue(view is ConstraintLayout)
        assertNotNull(view.findViewById<View>(R.id.conversation_fragment))

        // JS still sets its props, an address without a complement among them, and sends its command.
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(
            "isActive", "NotAnswer", "address", JavaOnlyMap.of("postalCode", "50000-000", "complement", null))))
        // Even after the props and the command, the plain layout still holds its container, so
        // both calls run without an activity present.
        manager.receiveCommand(view, manager.commandsMap["create"].toString(), JavaOnlyArray.of(2))
        assertNotNull(view.findViewById<View>(R.id.conversation_fragment))
    }
}
