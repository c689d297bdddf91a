// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dto.partialEntities

import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversation
import java.util.UUID

/** The values of a conversation that never change once the service has sent them. */
internal data class ConversationStaticValuesUpdate(val identifier: UUID, val developerName: String, val createdAt: Long?) {
    constructor(conversation: DatabaseConversation) : this(conversation.identifier, conversation.developerName, conversation.createdAt)
}

internal data class ConversationInboundHighWatermarkUpdate(val identifier: UUID, val inboundHighWatermarkEntryId: String)

internal data class ConversationOutboundHighWatermarkUpdate(val identifier: UUID, val outboundHighWatermarkEntryId: String)

internal data class ConversationPreChatSubmissionUpdate(val identifier: UUID, val preChatSubmissionTimestamp: Long)
