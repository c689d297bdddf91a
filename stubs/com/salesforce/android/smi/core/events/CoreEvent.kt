// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.core.events

import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.participant.Participant
import java.util.UUID

/** Events the client emits while it runs. */
sealed interface CoreEvent {
    sealed interface ConversationEvent : CoreEvent {
        val conversationId: UUID

        /** An entry arrived or changed (a message, its new status, a participant change, ...). */
        data class Entry(val conversationEntry: ConversationEntry) : ConversationEvent {
            override val conversationId: UUID get() = conversationEntry.conversationId
        }

        /** Someone started or stopped typing. */
        data class TypingIndicator(override val conversationId: UUID, val sender: Participant, val isTyping: Boolean) :
            ConversationEvent
    }
}
