/*
 * Checks mapping a stored conversation and its joined rows to a domain conversation and back
 * again. Participants, the active set, pre-chat fields and the submission timestamp all come from
 * DatabaseConversationWithRelated. Going back, mapToDatabaseConversation produces only the
 * conversation row, compared field by field with the stored one.
 */
package com.salesforce.android.smi.core.internal.data.mapper

import com.salesforce.android.smi.core.internal.data.domain.preChat.InternalPreChatField
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversation
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant
import com.salesforce.android.smi.core.internal.data.local.dto.views.DatabaseActiveParticipant
import com.salesforce.android.smi.network.data.domain.conversation.CoreConversation
import com.salesforce.android.smi.network.data.domain.prechat.PreChatFieldType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatLabels
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ConversationMapperTest {
    private val id = UUID.randomUUID()
    /**
     * Local participants get role EndUser and all others Agent; the subject is passed both as the
     * subject and as the last argument.
     */
    private fun participant(subject: String, local: Boolean) = DatabaseParticipant(subject, local, null, if (local) "EndUser" else "Agent", null, subject)

    @Test
    fun storedConversationKeepsLocalAndActiveParticipantsAndItsPreChatFields() {
        // A hidden field, so the round trip through the database field list must keep isHidden as
        // well as the user input.
        val fila = InternalPreChatField("Fila", 0, PreChatLabels("Fila"), PreChatFieldType.Text, false, 40, userInput = "Suporte", isHidden = true)
        // Three participants: eu is local, and only bia has a row among the active participants.
        val rows = DatabaseConversationWithRelated(
            conversation = DatabaseConversation(id, "Suporte_Chat", 10L, null, null, 20L, 15L),
            participants = listOf(participant("eu", true), participant("ana", false), participant("bia", false)),
            inboundHighWatermarkEntry = null,
            outboundHighWatermarkEntry = null,
            lastActivity = null,
            preChatFields = mapToDatabasePreChatFieldList(listOf(fila), id),
            activeParticipants = listOf(DatabaseActiveParticipant(id, "bia")),
        )

        val conversation = mapToConversation(rows) as CoreConversation

        assertEquals(listOf("eu", "ana", "bia"), conversation.participants.map { it.subject })
        // The local participant counts as active even without an active row, while ana, remote and
        // not listed, is left out.
        assertEquals(listOf("eu", "bia"), conversation.activeParticipants.map { it.subject })
        assertEquals(listOf("Fila" to "Suporte"), conversation.preChatFields.map { it.name to it.userInput })
        assertEquals(true, conversation.preChatFields.single().isHidden)
        // 15L is the last argument of the stored DatabaseConversation; the row written back is
        // expected to equal the stored one except for lastActivityTimestamp, which is 0.
        assertEquals(15L, conversation.preChatSubmissionTimestamp)
        // Written back, only the watermark ids and the last activity time are kept.
        assertEquals(rows.conversation.copy(lastActivityTimestamp = 0L), mapToDatabaseConversation(conversation))
    }
}
