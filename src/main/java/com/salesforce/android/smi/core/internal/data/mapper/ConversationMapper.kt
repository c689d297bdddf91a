/*
 * Converts conversations between stored database records and the network domain model, in both
 * directions. When reading, mapToConversation assembles a CoreConversation from a conversation row
 * plus its joined participants, high-watermark entries, pre-chat fields and last activity, handing
 * each nested part to the participant, entry and pre-chat mappers. When writing,
 * mapToDatabaseConversation keeps only the scalar columns and the ids or timestamp of related
 * entries, so participants and pre-chat fields are not written by it.
 */
package com.salesforce.android.smi.core.internal.data.mapper

import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversation
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationWithRelated
import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversation.CoreConversation

internal fun mapToConversation(input: DatabaseConversationWithRelated): Conversation {
    return CoreConversation(
        identifier = input.conversation.identifier,
        developerName = input.conversation.developerName,
        participants = mapToParticipantList(input.participants),
        createdAt = input.conversation.createdAt,
        inboundHighWatermarkEntry = input.inboundHighWatermarkEntry?.let { mapToCoreConversationEntry(it) },
        outboundHighWatermarkEntry = input.outboundHighWatermarkEntry?.let { mapToCoreConversationEntry(it) },
        preChatFields = mapToPreChatFieldList(input.preChatFields),
        // Local participants are always kept; remote ones only while they are active.
        activeParticipants = mapToParticipantList(input.participants).filter { participant ->
            if (!participant.isLocal) {
                // Membership is checked by subject, not by object equality: a remote participant
                // with subject S stays only if some active participant row also has subject S.
                participant.subject in input.activeParticipants.map { it.subject }
            } else {
                true
            }
        },
        lastActivity = input.lastActivity?.let { mapToCoreConversationEntry(it) },
        preChatSubmissionTimestamp = input.conversation.preChatSubmissionTimestamp,
    )
}

internal fun mapToConversationList(input: List<DatabaseConversationWithRelated>): List<Conversation> {
    return mapList(input) { mapToConversation(it) }
}

internal fun mapToDatabaseConversation(input: CoreConversation): DatabaseConversation {
    return DatabaseConversation(
        identifier = input.identifier,
        developerName = input.developerName,
        createdAt = input.createdAt,
        inboundHighWatermarkEntryId = input.inboundHighWatermarkEntry?.entryId,
        outboundHighWatermarkEntryId = input.outboundHighWatermarkEntry?.entryId,
        lastActivityTimestamp = input.lastActivity?.timestamp ?: 0L,
        preChatSubmissionTimestamp = input.preChatSubmissionTimestamp,
    )
}

internal fun mapToDatabaseConversationList(input: List<Conversation>): List<DatabaseConversation> {
    // Every element must be a CoreConversation; any other Conversation implementation throws
    // ClassCastException here.
    return mapList(input) { mapToDatabaseConversation(it as CoreConversation) }
}
