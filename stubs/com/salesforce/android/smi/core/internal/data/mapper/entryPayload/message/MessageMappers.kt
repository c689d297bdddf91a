// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.mapper.entryPayload.message

import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessage
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat

/** The receiver is the entry id; only text content is kept in the row, other content has its own table. */
internal fun String.mapToDatabaseMessage(abstractMessagePayloadPayload: EntryPayload.MessagePayload): DatabaseMessage {
    val message = abstractMessagePayloadPayload.abstractMessage
    return DatabaseMessage(
        entryId = this,
        messageType = message.messageType,
        formatType = message.content.formatType,
        text = (message.content as? StaticContentFormat.TextFormat)?.text,
        inReplyToMessageId = message.inReplyToMessageId,
        messageReason = message.messageReason,
    )
}
