// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.mapper

import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseNetworkError
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseNotificationToken
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessageWithRelated
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.NetworkError
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.ChoicesFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.ChoicesResponseFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.LinkItem
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.OptionItem
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import com.salesforce.android.smi.network.data.domain.participant.Participant
import com.salesforce.android.smi.network.internal.dto.request.RegisterDeviceRequest

/** A stored entry and its related rows back as the domain entry. */
internal fun mapToCoreConversationEntry(input: DatabaseConversationEntryWithRelated): ConversationEntry {
    val entry = input.conversationEntry
    return CoreConversationEntry(
        conversationId = entry.conversationId,
        entryId = entry.entryId,
        sender = input.participant?.let(::mapToParticipant) ?: CoreParticipant("", isLocal = false, role = null),
        payload = mapToPayload(input),
        timestamp = entry.timestamp,
        status = entry.status,
        senderDisplayName = entry.senderDisplayName,
        identifier = entry.identifier,
        transcriptedTimestamp = entry.transcriptedTimestamp,
        error = entry.error?.let { NetworkError(it.errorMessage, it.errorCode) },
    )
}

/**
 * As [mapToCoreConversationEntry]; an entry from someone else that the service transcribed at or
 * before [lastSeenId] (the read watermark) is shown as Read.
 */
internal fun mapToConversationEntry(input: DatabaseConversationEntryWithRelated, lastSeenId: Long?): ConversationEntry {
    val entry = mapToCoreConversationEntry(input) as CoreConversationEntry
    val transcripted = entry.transcriptedTimestamp
    return if (lastSeenId != null && transcripted != null && transcripted <= lastSeenId &&
        !entry.sender.isLocal && entry.status < ConversationEntryStatus.Read
    ) {
        entry.copy(status = ConversationEntryStatus.Read)
    } else {
        entry
    }
}

private fun mapToPayload(input: DatabaseConversationEntryWithRelated): EntryPayload {
    val entry = input.conversationEntry
    return when (entry.entryType) {
        ConversationEntryType.Message -> EntryPayload.MessagePayload(mapToMessage(input.message ?: error("Message ${entry.entryId} has no body")))
        ConversationEntryType.ParticipantChanged -> EntryPayload.ParticipantChangedPayload(
            input.entries.map {
                ParticipantChangedEntry(mapToParticipant(it.participant), it.base.operation, it.base.displayName)
            },
        )
        ConversationEntryType.RoutingResult -> input.routingResult!!.let {
            EntryPayload.RoutingResultPayload(it.id, it.recordId, it.failureType, it.routingType, it.failureReason, it.estimatedWaitTime)
        }
        ConversationEntryType.RoutingWorkResult -> input.routingWorkResult!!.let {
            EntryPayload.RoutingWorkResultPayload(it.id, it.workType)
        }
        else -> EntryPayload.AcknowledgementPayload(entry.entryType, entry.entryId)
    }
}

private fun mapToMessage(input: DatabaseMessageWithRelated): Message {
    val base = input.base
    val options = input.choices.orEmpty().sortedBy { it.sortId }.map { OptionItem(it.optionId, it.title, it.sortId) }
    val content: MessageFormat = when (base.formatType) {
        MessageFormat.FormatType.Text -> StaticContentFormat.TextFormat(base.text.orEmpty())
        MessageFormat.FormatType.Attachments -> StaticContentFormat.AttachmentsFormat(
            listOfNotNull(input.attachment).map { FileAsset(it.id, it.name, it.mimeType, it.url) },
        )
        MessageFormat.FormatType.RichLink -> input.richLink!!.let {
            StaticContentFormat.RichLinkFormat(FileAsset(it.imageId, it.name, it.mimeType, it.assetUrl), LinkItem(it.title, it.url, it.description))
        }
        MessageFormat.FormatType.WebView -> input.webView!!.let {
            StaticContentFormat.WebViewFormat(it.id, it.formattedUrl ?: it.url, it.title, null)
        }
        MessageFormat.FormatType.Buttons -> ChoicesFormat.DisplayableOptionsFormat(options, ChoicesFormat.ChoicesFormatType.Buttons)
        MessageFormat.FormatType.QuickReplies -> ChoicesFormat.DisplayableOptionsFormat(options, ChoicesFormat.ChoicesFormatType.QuickReplies)
        MessageFormat.FormatType.Selections -> ChoicesResponseFormat.ChoicesResponseSelectionsFormat(options)
    }
    return Message(base.entryId, content, base.messageType, base.inReplyToMessageId, base.messageReason)
}

/** An entry as its stored row; an entry saved as an update waits for the service (dirty). */
internal fun ConversationEntry.mapToDatabaseConversationEntry(isUpdate: Boolean): DatabaseConversationEntry =
    DatabaseConversationEntry(
        senderDisplayName = senderDisplayName,
        conversationId = conversationId,
        identifier = identifier,
        entryType = entryType,
        transcriptedTimestamp = (this as? CoreConversationEntry)?.transcriptedTimestamp,
        timestamp = timestamp,
        status = status,
        error = (this as? CoreConversationEntry)?.error?.let { DatabaseNetworkError(it.message, it.code) },
        entryId = entryId,
        isDirty = isUpdate,
    )

internal fun CoreParticipant.mapToDatabaseParticipant(): DatabaseParticipant =
    DatabaseParticipant(subject, isLocal, app, role, context, displayName)

internal fun List<Participant>.mapToDatabaseParticipantList(): List<DatabaseParticipant> = map {
    (it as? CoreParticipant ?: CoreParticipant(it.subject, it.isLocal, it.role, it.displayName)).mapToDatabaseParticipant()
}

internal fun mapToParticipant(input: DatabaseParticipant): CoreParticipant =
    CoreParticipant(input.subject, input.isLocal, input.role, input.displayName, input.app, input.context)

internal fun mapToParticipantList(input: List<DatabaseParticipant>): List<Participant> = mapList(input, ::mapToParticipant)

/** Version of the client's capabilities sent with the device registration. */
internal const val CAPABILITIES_VERSION = "1"

internal fun RegisterDeviceRequest.mapToDatabaseNotificationToken(): DatabaseNotificationToken =
    DatabaseNotificationToken(deviceId = deviceId, deviceToken = deviceToken)

internal fun DatabaseNotificationToken.mapToNetworkDevice(): RegisterDeviceRequest =
    RegisterDeviceRequest(deviceId, deviceToken, CAPABILITIES_VERSION)
