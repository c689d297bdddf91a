// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversation

import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.participant.Participant
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import java.util.UUID

interface Conversation {
    val identifier: UUID
    val developerName: String
    val participants: List<Participant>
    val createdAt: Long?
    val inboundHighWatermarkEntry: ConversationEntry?
    val outboundHighWatermarkEntry: ConversationEntry?
    val preChatFields: List<PreChatField>
    val activeParticipants: List<Participant>
    val lastActivity: ConversationEntry?
    val preChatSubmissionTimestamp: Long?
}

data class CoreConversation(
    override val identifier: UUID,
    override val developerName: String,
    override val participants: List<Participant>,
    override val createdAt: Long? = null,
    override val inboundHighWatermarkEntry: ConversationEntry? = null,
    override val outboundHighWatermarkEntry: ConversationEntry? = null,
    override val preChatFields: List<PreChatField> = emptyList(),
    override val activeParticipants: List<Participant> = emptyList(),
    override val lastActivity: ConversationEntry? = null,
    override val preChatSubmissionTimestamp: Long? = null,
) : Conversation
