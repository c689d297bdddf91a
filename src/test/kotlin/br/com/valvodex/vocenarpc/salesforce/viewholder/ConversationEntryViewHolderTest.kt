/*
 * Exercises ConversationEntryViewHolder, which picks a row layout from the sender's role and, on
 * bind, uses two earlier entries to decide whether the status line and the date header show, and
 * reports events through the adapter's listener. groupPrev drives the status line, which appears
 * when the sender changes, the gap is long enough, or nothing comes before. dayPrev drives the
 * date header by calendar day. The recording listener appends one tagged string to calls for each
 * callback, so a test can assert which callbacks fired and in what order. Holders are inflated
 * into a bare FrameLayout from the Robolectric application.
 */
package br.com.valvodex.vocenarpc.salesforce.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.salesforce.adapter.ConversationEntryAdapter
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.RoutingType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingFailureType
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ConversationEntryViewHolderTest {
    /**
     * A fixed conversation id, so the chat-init callback can be compared with the lowercase string
     * form of this id.
     */
    private val conversation = UUID.fromString("6F9619FF-8B86-D011-B42D-00C04FC964FF")
    private val user = CoreParticipant("u", isLocal = true, role = "EndUser")
    private val agent = CoreParticipant("a", isLocal = false, role = "Agent")
    private val system = CoreParticipant("s", isLocal = false, role = "System")
    private val t0 = 1709647620000L
    private val minute = 60_000L

    /**
     * Filled by the listener below; JUnit builds a new test instance for each test, so each test
     * starts with an empty list.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : ConversationEntryAdapter.EventListener {
        override fun onReadMessage(entry: ConversationEntry, requestId: String) { calls += "read:$requestId" }
        override fun onImageClick(url: String) { calls += "image:$url" }
        override fun onChatInit(messageText: String) { calls += "init:$messageText" }
        override fun onErrorClick(entry: ConversationEntry) { calls += "error" }
    }

    private fun text(sender: CoreParticipant, at: Long, status: ConversationEntryStatus = ConversationEntryStatus.Sent) =
        CoreConversationEntry(
            conversation, UUID.randomUUID().toString(), sender,
            EntryPayload.MessagePayload(Message("m", StaticContentFormat.TextFormat("oi"), Message.ConversationEntryMessageType.StaticContentMessage)),
            at, status,
        )

    private fun holder(viewType: Int) =
        ConversationEntryViewHolder.from(FrameLayout(RuntimeEnvironment.getApplication()), viewType)

    /**
     * Binds a user row (view type 10) and returns whether the status text and the date header are
     * visible, in that order.
     */
    private fun userRow(curr: ConversationEntry, groupPrev: ConversationEntry?, dayPrev: ConversationEntry?): Pair<Boolean, Boolean> {
        val h = holder(10)
        h.bind(curr, groupPrev, dayPrev, listener)
        val root = h.binding.root
        return (root.findViewById<View>(R.id.user_txt_status).visibility == View.VISIBLE) to
            (root.findViewById<View>(R.id.user_txt_data).visibility == View.VISIBLE)
    }

    @Test
    fun roleDecidesTheRowType() {
        assertEquals(10, ConversationEntryViewHolder.getViewType(text(user, t0)))
        assertEquals(20, ConversationEntryViewHolder.getViewType(text(agent, t0)))
        assertEquals(30, ConversationEntryViewHolder.getViewType(text(system, t0)))
        // A role other than the three known ones, and a null entry, both fall to view type 0.
        assertEquals(0, ConversationEntryViewHolder.getViewType(text(CoreParticipant("b", false, "Chatbot"), t0)))
        assertEquals(0, ConversationEntryViewHolder.getViewType(null))
    }

    @Test
    fun statusLineShowsOnlyWhenANewGroupStarts() {
        // Five minutes 59 seconds after t0; passing curr itself as dayPrev keeps the date header
        // on the same day, so these checks only test the status line.
        val curr = text(user, t0 + 5 * minute + 59_000)
        assertEquals(false, userRow(curr, text(user, t0), curr).first) // same sender, 5 min 59 s
        assertEquals(true, userRow(curr, text(user, t0 - minute), curr).first) // 6 min 59 s
        assertEquals(true, userRow(curr, text(agent, t0 + 5 * minute), curr).first) // other sender
        assertEquals(true, userRow(curr, null, curr).first) // nothing before
    }

    @Test
    fun dateHeaderShowsOnADifferentDay() {
        val curr = text(user, t0)
        // A dayPrev a full 24 hours earlier falls on another day and shows the header, while one a
        // minute earlier hides it.
        val shown = userRow(curr, null, text(user, t0 - 24 * 60 * minute)).second
        val hidden = userRow(curr, null, text(user, t0 - minute)).second
        assertEquals(true to false, shown to hidden)
        val h = holder(10)
        h.bind(curr, null, null, listener)
        // With no earlier entries at all, the status line shows, and a Sent entry labels it
        // Enviado.
        assertEquals("Enviado", h.binding.root.findViewById<TextView>(R.id.user_txt_status).text.toString())
    }

    @Test
    fun agentRowsReportUnreadAndRoutingResultStartsTheChat() {
        // Only the agent entry that is not yet Read reports a read, and the requestId it records
        // is the message text oi; the Read entry adds nothing.
        holder(20).bind(text(agent, t0), null, null, listener)
        holder(20).bind(text(agent, t0, ConversationEntryStatus.Read), null, null, listener)
        val routing = CoreConversationEntry(
            conversation, "r", system,
            EntryPayload.RoutingResultPayload("r", "rec", RoutingFailureType.None, RoutingType.Initial, "", null), t0,
            ConversationEntryStatus.Sent,
        )
        // A system routing result starts the chat with the conversation id, while a plain system
        // text adds nothing, so calls holds exactly these two events in bind order.
        holder(30).bind(routing, null, null, listener)
        holder(30).bind(text(system, t0), null, null, listener)
        assertEquals(listOf("read:oi", "init:6f9619ff-8b86-d011-b42d-00c04fc964ff"), calls)
    }
}
