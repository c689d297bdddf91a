// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversationEntry

import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.participant.Participant
import java.util.UUID

/** One entry of a conversation: a message, a participant change, a routing result, ... */
interface ConversationEntry {
    val conversationId: UUID
    val entryId: String
    val identifier: String
    val sender: Participant
    val senderDisplayName: String?
    val payload: EntryPayload
    val entryType: ConversationEntryType
    val status: ConversationEntryStatus
    val timestamp: Long
}

data class CoreConversationEntry(
    override val conversationId: UUID,
    override val entryId: String,
    override val sender: Participant,
    override val payload: EntryPayload,
    override val timestamp: Long,
    override val status: ConversationEntryStatus,
    override val senderDisplayName: String? = sender.displayName,
    override val identifier: String = entryId,
    val transcriptedTimestamp: Long? = null,
    val error: NetworkError? = null,
) : ConversationEntry {
    override val entryType: ConversationEntryType get() = payload.entryType
}

data class NetworkError(val message: String?, val code: Int?)

/**
 * Delivery state of an entry. The order matters: an entry moves forward from Sent to Read, and
 * Sending and Error sort before Sent.
 */
enum class ConversationEntryStatus { Sending, Error, Sent, Delivered, Read }
