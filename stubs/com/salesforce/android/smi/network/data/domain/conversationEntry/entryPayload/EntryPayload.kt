// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload

import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.EstimatedWaitTime
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingFailureType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingWorkType

enum class ConversationEntryType {
    Message, ParticipantChanged, TypingIndicator, TypingStartedIndicator, TypingStoppedIndicator,
    DeliveryAcknowledgement, ReadAcknowledgement, RoutingResult, RoutingWorkResult
}

enum class RoutingType { Initial, Transfer }

enum class MessageReason { AutomatedResponse }

/** A message body: its content and what kind of message it is. */
data class Message(
    val id: String,
    val content: MessageFormat,
    val messageType: ConversationEntryMessageType,
    val inReplyToMessageId: String? = null,
    val messageReason: MessageReason? = null,
) {
    enum class ConversationEntryMessageType { ChoicesMessage, StaticContentMessage, ChoicesResponseMessage }
}

sealed interface EntryPayload {
    val entryType: ConversationEntryType

    data class MessagePayload(val abstractMessage: Message) : EntryPayload {
        val content: MessageFormat get() = abstractMessage.content
        override val entryType get() = ConversationEntryType.Message
    }

    data class RoutingResultPayload(
        val id: String,
        val recordId: String,
        val failureType: RoutingFailureType,
        val routingType: RoutingType,
        val failureReason: String,
        val estimatedWaitTime: EstimatedWaitTime?,
    ) : EntryPayload {
        override val entryType get() = ConversationEntryType.RoutingResult
    }

    data class RoutingWorkResultPayload(val id: String, val workType: RoutingWorkType) : EntryPayload {
        override val entryType get() = ConversationEntryType.RoutingWorkResult
    }

    data class ParticipantChangedPayload(val entries: List<ParticipantChangedEntry>) : EntryPayload {
        override val entryType get() = ConversationEntryType.ParticipantChanged
    }

    /** Read/delivery acknowledgement of an earlier entry. */
    data class AcknowledgementPayload(override val entryType: ConversationEntryType, val acknowledgedEntryId: String) : EntryPayload
}
