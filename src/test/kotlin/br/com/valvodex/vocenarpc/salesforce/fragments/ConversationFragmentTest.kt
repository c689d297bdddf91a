package br.com.valvodex.vocenarpc.salesforce.fragments

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.salesforce.ChatHostActivity
import br.com.valvodex.vocenarpc.salesforce.ChatTestApplication
import br.com.valvodex.vocenarpc.salesforce.RecordingReactContext
import br.com.valvodex.vocenarpc.salesforce.activities.AnexoActivity
import br.com.valvodex.vocenarpc.salesforce.activities.PesquisaActivity
import br.com.valvodex.vocenarpc.salesforce.model.BubbleState
import br.com.valvodex.vocenarpc.salesforce.model.SalesforceChatProps
import br.com.valvodex.vocenarpc.salesforce.viewmodel.MessagingViewModel
import br.com.valvodex.vocenarpc.salesforce.waitUntil
import com.salesforce.android.smi.core.CoreClient
import com.salesforce.android.smi.core.CoreConfiguration
import com.salesforce.android.smi.core.internal.client.MessagingServer
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedOperation
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = ChatTestApplication::class)
class ConversationFragmentTest {
    private val conversationId = UUID.randomUUID()
    private val agent = CoreParticipant("agente-1", isLocal = false, role = "Agent", displayName = "Ana")
    private lateinit var activity: ChatHostActivity
    private lateinit var react: RecordingReactContext
    private lateinit var fragment: ConversationFragment

    @Before
    fun setUp() {
        // The server keeps state across tests, so it is emptied before each one.
        MessagingServer.reset()
        activity = Robolectric.buildActivity(ChatHostActivity::class.java).setup().get()
        react = RecordingReactContext(activity.applicationContext, activity)
        fragment = ConversationFragment.newInstance(react)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "chat").commitNow()
    }

    /** What the JS side does: props, then the "create" command; the view model is the app's, on the stand-in client. */
    private fun startChat(isActive: String) {
        // Every server lookup below uses this id, so it is set before the client or view model
        // exists.
        MessagingViewModel.conversationId = conversationId
        val config = CoreConfiguration.fromFile(activity, "SalesforceChat-Info-PROD.json", true)
        val client = CoreClient.factory.create(activity, config)
        // The result is discarded. Creating the model in the fragment's store means later lookups
        // of MessagingViewModel on this fragment return this instance.
        ViewModelProvider(fragment, viewModelFactory { initializer { MessagingViewModel(client, react) } })[MessagingViewModel::class.java]
        fragment.initSalesforceChat(
            SalesforceChatProps(
                conversationIdentifier = conversationId.toString(),
                isActive = isActive,
                tokenFibaseJWT = "jwt-de-teste",
                tokenFCM = "fcm-de-teste",
                idSalesforceTelespectador = "0015000001",
                selectedFlow = "Suporte",
                city = "Recife",
                street = "Rua da Aurora",
                number = "100",
                pesquisaUrl = "file:///android_asset/pesquisa.html",
            ),
        )
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    /**
     * Only rows the RecyclerView has attached are read. Hidden or empty TextViews are skipped, so
     * a label like "Erro" drops out once it is hidden.
     */
    private fun rowTexts(): List<String> {
        val recycler = view(R.id.conversation_recyclerView) as RecyclerView
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotEmpty()) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        for (i in 0 until recycler.childCount) collect(recycler.getChildAt(i))
        return texts
    }

    private fun send(text: String) {
        (view(R.id.conversation_edt_mensagem) as TextView).text = text
        view(R.id.conversation_btn_enviar).performClick()
    }

    @Test
    fun activeChatSendsMessageAndShowsItSent() {
        startChat("Active")
        assertEquals(View.VISIBLE, view(R.id.conversation_edt_mensagem).visibility)
        assertEquals(View.VISIBLE, view(R.id.conversation_btn_enviar).visibility)

        send("Olá, preciso de ajuda")

        // Both the text and its status label must appear, which shows the row has moved to Sent.
        waitUntil { rowTexts().containsAll(listOf("Olá, preciso de ajuda", "Enviado")) }
        // The input is cleared after a send.
        assertEquals("", (view(R.id.conversation_edt_mensagem) as TextView).text.toString())
        assertEquals(listOf("Olá, preciso de ajuda"), react.events("onSended"))
        // The service routed the new conversation; its RoutingResult row tells JS once.
        assertEquals(listOf(conversationId.toString().lowercase()), react.events("onInitializeConversation"))
        val sent = MessagingServer.entries(conversationId).last()
        assertEquals(ConversationEntryStatus.Sent, sent.status)
        // Hidden pre-chat fields were filled from the props by the app's provider.
        val preChat = MessagingServer.conversation(conversationId)!!.preChatFields.associate { it.name to it.userInput }
        assertEquals("Suporte", preChat["Fila"])
        assertEquals("0015000001", preChat["idContaTelespectador"])
        assertEquals("Recife", preChat["EnderecoAtual_City"])
        assertEquals("jwt-de-teste", MessagingServer.conversation(conversationId)!!.verificationToken!!.token)
        // The FCM token is registered for the conversation's first participant.
        assertEquals("fcm-de-teste", MessagingServer.deviceToken(MessagingServer.conversation(conversationId)!!.participants.keys.first()))
    }

    @Test
    fun agentMessageIsShownMarkedReadAndReportedOnce() {
        startChat("Active")
        send("Oi")
        waitUntil { rowTexts().contains("Enviado") }

        MessagingServer.participantChanged(conversationId, agent, ParticipantChangedOperation.Add)
        // 24 × 60 × 60 × 1000 = 86,400,000 ms. This puts the reply on a different day from the
        // user's message, so it gets its own date header.
        MessagingServer.clock = { System.currentTimeMillis() + 24 * 60 * 60 * 1000 } // the reply comes the next day
        val reply = MessagingServer.agentSendsText(conversationId, agent, "Bom dia! Como posso ajudar?")

        // Both checks are in one wait because the row and the JS event arrive separately.
        waitUntil { rowTexts().contains("Bom dia! Como posso ajudar?") && react.events("onReceived").isNotEmpty() }
        // Showing an agent message marks it Read on the server.
        waitUntil { MessagingServer.entries(conversationId).first { it.entryId == reply.entryId }.status == ConversationEntryStatus.Read }
        assertEquals(listOf("Bom dia! Como posso ajudar?"), react.events("onReceived"))
        // The date header of the reply is visible in the list.
        assertTrue(rowTexts().contains(BubbleState(reply).data))
        // Adding the agent produces exactly one info event, carrying the conversation id.
        assertEquals(listOf("participantChanged,$conversationId"), react.events("onInfo"))
        val saved = activity.getSharedPreferences("ENTRY_SET", Context.MODE_PRIVATE).getStringSet("mConversationEntrySet", null)
        // Reported entry ids are kept in this preferences set.
        assertTrue(saved!!.contains(reply.entryId))
    }

    @Test
    fun failedMessageIsResentOnTap() {
        startChat("Active")
        // With the server unreachable, the send fails and the row shows "Erro".
        MessagingServer.reachable = false
        send("Mensagem perdida")
        waitUntil { rowTexts().contains("Erro") }

        // The server must be reachable again before the tap, or the resend would fail too.
        MessagingServer.reachable = true
        val recycler = view(R.id.conversation_recyclerView) as RecyclerView
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { (it.findViewById<TextView>(R.id.user_txt_mensagem))?.text == "Mensagem perdida" }
        row.findViewById<View>(R.id.user_txt_mensagem).performClick()

        // The error toast shows immediately on tap, before the resend completes.
        assertEquals("Erro ao enviar mensagem. Clique na mensagem para reenviar.", ShadowToast.getTextOfLatestToast())
        // The resend replaces the error label, not a second row.
        waitUntil { rowTexts().contains("Enviado") && !rowTexts().contains("Erro") }
        assertEquals(ConversationEntryStatus.Sent, MessagingServer.entries(conversationId).last().status)
    }

    @Test
    fun agentImageOpensTheAttachmentViewer() {
        startChat("Active")
        send("Segue?")
        waitUntil { rowTexts().contains("Enviado") }
        MessagingServer.participantChanged(conversationId, agent, ParticipantChangedOperation.Add)
        // The file's content doesn't matter; only its URL is passed to the viewer.
        val image = File.createTempFile("anexo", ".png").apply { writeBytes(ByteArray(0)) }
        MessagingServer.agentSendsImage(conversationId, agent, image.toURI().toString(), "anexo.png", "image/png")

        val recycler = view(R.id.conversation_recyclerView) as RecyclerView
        waitUntil {
            (0 until recycler.childCount).any { recycler.getChildAt(it).findViewById<View>(R.id.agent_img_mensagem)?.visibility == View.VISIBLE }
        }
        (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<View>(R.id.agent_img_mensagem) }
            .first { it?.visibility == View.VISIBLE }!!.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AnexoActivity::class.java.name, started.component!!.className)
        assertEquals(image.toURI().toString(), started.getStringExtra(AnexoActivity.EXTRA_IMAGE_URL))
    }

    @Test
    fun unansweredChatEndsByButtonOrAfterTheSurvey() {
        startChat("NotAnswer")
        // For an unanswered chat the input stays INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, view(R.id.conversation_edt_mensagem).visibility)
        assertEquals(View.VISIBLE, view(R.id.conversation_btn_satisfacao).visibility)

        view(R.id.conversation_btn_satisfacao).performClick()
        val survey = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PesquisaActivity::class.java.name, survey.intent.component!!.className)
        assertEquals("file:///android_asset/pesquisa.html", survey.intent.getStringExtra(PesquisaActivity.EXTRA_PESQUISA_URL))
        // A RESULT_OK from the survey is what ends the case with "pesquisa".
        shadowOf(activity).receiveResult(survey.intent, Activity.RESULT_OK, null)
        assertEquals(listOf("pesquisa"), react.events("onEndCase"))

        val endCase = view(R.id.conversation_btn_endCase) as TextView
        // After the survey the end button says "Encerrando..." but is hidden, and the closing
        // overlay shows instead.
        assertEquals("Encerrando...", endCase.text)
        assertEquals(View.INVISIBLE, endCase.visibility)
        assertEquals(View.VISIBLE, view(R.id.encerrando_layout).visibility)
        endCase.performClick()
        // Tapping the hidden button sends no second onEndCase.
        assertEquals(listOf("pesquisa"), react.events("onEndCase"))
    }

    @Test
    fun endCaseButtonEndsTheChat() {
        startChat("NotAnswer")
        view(R.id.conversation_btn_endCase).performClick()
        // Ending without the survey reports "encerrar" and hides the survey button.
        assertEquals(listOf("encerrar"), react.events("onEndCase"))
        assertEquals(View.INVISIBLE, view(R.id.conversation_btn_satisfacao).visibility)
    }

    @Test
    fun closedChatShowsTheBanner() {
        startChat("Closed")
        assertEquals(View.VISIBLE, view(R.id.encerrado_layout).visibility)
        assertEquals(View.INVISIBLE, view(R.id.conversation_edt_mensagem).visibility)
        // On a closed chat the end button is GONE, not INVISIBLE, so the banner can take its
        // place.
        assertEquals(View.GONE, view(R.id.conversation_btn_endCase).visibility)
        val banner = view(R.id.encerrado_layout)
        // Positions are only valid after layout. The banner must sit directly below the list.
        waitUntil { banner.isLaidOut }
        assertEquals(banner.top, view(R.id.conversation_recyclerView).bottom)
    }
}
