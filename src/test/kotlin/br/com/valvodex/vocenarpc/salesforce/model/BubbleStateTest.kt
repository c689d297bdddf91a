/*
 * Checks how BubbleState turns one conversation entry into what a chat bubble shows: the trimmed
 * text, the hour and a Portuguese long date from the timestamp, the first attachment URL, and a
 * label and drawable for each delivery status. Each test builds its entry through entry(), which
 * fixes the sender and timestamp so that only the content and status change. The default time zone
 * is forced to UTC before every test and put back after it, so the expected hour and date do not
 * depend on the machine that runs them.
 */
package br.com.valvodex.vocenarpc.salesforce.model

import br.com.valvodex.vocenarpc.R
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.RoutingType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingFailureType
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BubbleStateTest {
    /**
     * Read when the instance is built, before utc() runs, so restore() can put back the zone the
     * JVM started with and later tests see it unchanged.
     */
    private val defaultZone = TimeZone.getDefault()
    private val user = CoreParticipant("u", isLocal = true, role = "EndUser")
    private val at = 1709647620000L // 2024-03-05 14:07 UTC

    @Before fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    @After fun restore() = TimeZone.setDefault(defaultZone)

    /**
     * Every entry gets a fresh random conversation id, the same entry id, a local sender and the
     * fixed timestamp; status defaults to Sent, whose label is Enviado.
     */
    private fun entry(content: MessageFormat, status: ConversationEntryStatus = ConversationEntryStatus.Sent) =
        CoreConversationEntry(
            UUID.randomUUID(), "e1", user,
            EntryPayload.MessagePayload(Message("e1", content, Message.ConversationEntryMessageType.StaticContentMessage)),
            at, status,
        )

    @Test
    fun textMessageGivesTrimmedTextTimeAndPortugueseDate() {
        // The spaces on both ends must be trimmed away, while the inner punctuation stays.
        val state = BubbleState(entry(StaticContentFormat.TextFormat("  Olá!  ")))
        assertEquals("Olá!", state.mensagem)
        assertEquals("14:07", state.hora)
        assertEquals("05 de março de 2024", state.data)
        assertNull(state.anexo)
    }

    @Test
    fun attachmentGivesFirstUrlAndTypeNameAsText() {
        // Two files are given so the assertion on anexo shows that only the first file's URL is
        // taken, not the last.
        val files = listOf(FileAsset("1", "a.png", "image/png", "file:///a.png"), FileAsset("2", "b.png", "image/png", "file:///b.png"))
        val state = BubbleState(entry(StaticContentFormat.AttachmentsFormat(files)))
        assertEquals("file:///a.png", state.anexo)
        // An attachment entry has no message body, and the test expects its text to be the string
        // Message.
        assertEquals("Message", state.mensagem)

        val routing = CoreConversationEntry(
            UUID.randomUUID(), "r", user,
            EntryPayload.RoutingResultPayload("r", "rec", RoutingFailureType.None, RoutingType.Initial, "", null), at,
            ConversationEntryStatus.Sent,
        )
        // A routing result carries no message either, and its text is expected to be
        // RoutingResult, so the text follows the kind of payload.
        assertEquals("RoutingResult", BubbleState(routing).mensagem)
    }

    @Test
    fun statusLabelsAndIcons() {
        // Delivered and Read share the label Entregue, and Sent, Delivered and Read all share the
        // sent icon; only Sending and Error have icons of their own.
        val expected = mapOf(
            ConversationEntryStatus.Sending to ("Enviando..." to R.drawable.ic_chat_enviando),
            ConversationEntryStatus.Sent to ("Enviado" to R.drawable.ic_chat_enviado),
            ConversationEntryStatus.Delivered to ("Entregue" to R.drawable.ic_chat_enviado),
            ConversationEntryStatus.Read to ("Entregue" to R.drawable.ic_chat_enviado),
            ConversationEntryStatus.Error to ("Erro" to R.drawable.ic_chat_error),
        )
        expected.forEach { (status, labelAndIcon) ->
            val state = BubbleState(entry(StaticContentFormat.TextFormat("x"), status))
            // Comparing label and icon as one pair lets a failure show both values for the status
            // that broke.
            assertEquals(labelAndIcon, state.status to state.statusRes)
        }
    }
}
