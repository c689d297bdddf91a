/*
 * Adapts the Room-backed CoreDatabase to the ConversationDomainDao interface, turning stored
 * conversation rows and their related data into domain Conversation objects and back. Reads come
 * either as one-shot suspend calls or as Flows that map each emission, while the paged reads hand
 * back raw PagingSource rows without mapping. Saving a conversation runs in one Room transaction
 * that inserts the deployment, the conversation row, its participants and the participant cross
 * references, in that order. Watermark and last-activity updates each have an overload that runs a
 * caller block inside the same transaction as the update.
 */
package com.salesforce.android.smi.core.internal.data.local.dao.domain

import androidx.paging.PagingSource
import androidx.room.withTransaction

import com.salesforce.android.smi.core.Configuration
import com.salesforce.android.smi.core.internal.data.local.CoreDatabase
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseDeployment
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseConversationParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationInboundHighWatermarkUpdate
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationOutboundHighWatermarkUpdate
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationPreChatSubmissionUpdate
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationStaticValuesUpdate
import com.salesforce.android.smi.core.internal.data.mapper.mapToConversation
import com.salesforce.android.smi.core.internal.data.mapper.mapToConversationList
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabaseConversation
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabaseParticipantList
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabasePreChatFieldList
import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversation.CoreConversation
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import com.salesforce.android.smi.network.internal.api.rest.ConversationDomainDao

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

import java.util.UUID

/**
 * The constructor is private, so instances are made only through create in the companion object.
 */
internal class ConversationRepositoryDao private constructor(
    private val coreConfig: Configuration,
    private val dbInstance: CoreDatabase,
) : ConversationDomainDao {

    internal companion object {

        fun create(
            coreConfig: Configuration,
            dbInstance: CoreDatabase
        ) = ConversationRepositoryDao(coreConfig, dbInstance)
    }

    override suspend fun delete(id: UUID) = dbInstance.conversationDao().delete(id)

    override suspend fun read(id: UUID) = dbInstance.conversationDao().read(id)?.let(::mapToConversation)

    /**
     * filterNotNull drops emissions where the conversation row is absent, so collectors see
     * nothing rather than null while the row does not exist.
     */
    override fun readAsFlow(id: UUID): Flow<Conversation> = dbInstance.conversationDao().readAsFlow(id).filterNotNull().map { conv ->
        mapToConversation(conv)
    }

    /**
     * The inbound watermark is the transcriptedTimestamp of the entry the conversation points to,
     * and it is null when the conversation, that entry or its timestamp is missing.
     */
    override suspend fun readInboundHighWatermark(id: UUID): Long? = dbInstance.conversationDao().read(id)?.inboundHighWatermarkEntry?.conversationEntry?.transcriptedTimestamp

    /**
     * Unlike readAsFlow(id), null rows are kept here, so a missing conversation reaches collectors
     * as a null watermark.
     */
    override fun readInboundWatermarkAsFlow(id: UUID): Flow<Long?> = dbInstance.conversationDao().readAsFlow(id).map { conv ->
        conv?.inboundHighWatermarkEntry?.conversationEntry?.transcriptedTimestamp
    }

    override suspend fun readList(limit: Int) = mapToConversationList(dbInstance.conversationDao().readList(limit))

    /**
     * The limit and endTimestamp go unchanged to the inner query, and each non-null list is mapped
     * element by element.
     */
    override fun readAsFlow(limit: Int, endTimestamp: Long?) = dbInstance.conversationDao().readAsFlow(limit, endTimestamp).filterNotNull().map { list ->
        list.map { mapToConversation(it) }
    }

    /**
     * The flag only picks which of the two activity-ordered queries to run, and both results then
     * pass through the same mapping.
     */
    override fun readAsFlow(limit: Int, sortedByActivityDescending: Boolean) = if (sortedByActivityDescending) {
        dbInstance.conversationDao().readByLastActivityDescAsFlow(limit)
    } else {
        dbInstance.conversationDao().readByLastActivityAscAsFlow(limit)
    }.filterNotNull().map { list ->
        list.map { mapToConversation(it) }
    }

    override suspend fun readOutboundHighWatermark(id: UUID): Long? = dbInstance.conversationDao().read(id)?.outboundHighWatermarkEntry?.conversationEntry?.transcriptedTimestamp

    override fun readOutboundWatermarkAsFlow(id: UUID): Flow<Long?> = dbInstance.conversationDao().readAsFlow(id).map { conv ->
        conv?.outboundHighWatermarkEntry?.conversationEntry?.transcriptedTimestamp
    }

    /**
     * These paging sources return database rows, not domain conversations, so the caller has to
     * map each page itself.
     */
    fun readPagedList(): PagingSource<Int, DatabaseConversationWithRelated> = dbInstance.conversationDao().readPagedList()

    fun readPagedList(sortedByActivityDescending: Boolean): PagingSource<Int, DatabaseConversationWithRelated> = if (sortedByActivityDescending) {
        dbInstance.conversationDao().readByLastActivityDescPagedList()
    } else {
        dbInstance.conversationDao().readByLastActivityAscPagedList()
    }

    /**
     * Creates the conversation with an empty participant list by going through
     * saveWithParticipants and then save(result).
     */
    override suspend fun save(id: UUID) = saveWithParticipants(id, emptyList())

    override suspend fun save(result: Conversation): UUID = dbInstance.withTransaction {
        // Only CoreConversation is accepted, and any other Conversation fails this cast inside the
        // transaction.
        val conversation = result as CoreConversation
        // The deployment row is keyed by the configured developer name and organization id, and it
        // is written before the conversation row.
        dbInstance.deploymentDao().insert(DatabaseDeployment(coreConfig.developerName, coreConfig.organizationId))
        // Saving conversation pre-requisites
        val databaseConversation = mapToDatabaseConversation(conversation)
        dbInstance.conversationDao().insert(databaseConversation)
        // The static-values partial update is skipped entirely when the mapped createdAt is null.
        if (databaseConversation.createdAt != null) {
            dbInstance.conversationDao().updatePartial(
                ConversationStaticValuesUpdate(databaseConversation)
            )
        }

        // We have to make sure the Participants all exist, then save the crossRef
        val databaseParticipants = conversation.participants.mapToDatabaseParticipantList()
        dbInstance.participantDao().save(databaseParticipants)
        // One cross reference is made per participant, pairing the conversation identifier with
        // that participant's subject, so an empty participant list saves no links.
        val databaseCrossRefs = databaseParticipants.map {
            DatabaseConversationParticipantCrossRef(conversation.identifier, it.subject)
        }
        dbInstance.conversationParticipantCrossRefDao().save(databaseCrossRefs)
        return@withTransaction conversation.identifier
    }

    override suspend fun saveWithParticipants(
        id: UUID,
        participants: List<CoreParticipant>,
    ): UUID {
        // The deployment name always comes from the configuration and is never taken from the
        // caller.
        val saveInput = CoreConversation(id, coreConfig.developerName, participants)
        return save(saveInput)
    }

    /**
     * The nested save opens its own withTransaction, which Room runs inside this outer one. If any
     * later step throws, the conversation, the fields and the timestamp are all rolled back
     * together.
     */
    override suspend fun saveWithPreChatFields(id: UUID, preChatFields: List<PreChatField>, timestamp: Long): UUID = dbInstance.withTransaction {
        save(id)
        val databaseFields = mapToDatabasePreChatFieldList(preChatFields, id)
        dbInstance.preChatFieldDao().save(databaseFields)
        updatePreChatSubmissionTimestamp(id, timestamp)
        return@withTransaction id
    }

    /**
     * The block runs after the watermark update and inside the same transaction, so an exception
     * from the block undoes the update and propagates to the caller.
     */
    override suspend fun updateInboundWatermark(id: UUID, entryId: String, block: suspend () -> Unit): Int = dbInstance.withTransaction {
        val updated = updateInboundWatermark(id, entryId)
        block.invoke()
        return@withTransaction updated
    }

    /**
     * Returns the Int result of the partial update, which holds only the conversation id and the
     * entry id.
     */
    override suspend fun updateInboundWatermark(id: UUID, entryId: String): Int {
        val streamIdUpdate = ConversationInboundHighWatermarkUpdate(id, entryId)
        return dbInstance.conversationDao().updatePartial(streamIdUpdate)
    }

    /**
     * This works the same way as the watermark overloads: the block shares the transaction, and a
     * failure in it rolls back the activity update.
     */
    override suspend fun updateLastActivityTimestamp(id: UUID, conversationEntry: CoreConversationEntry, block: suspend () -> Unit): Int = dbInstance.withTransaction {
        val updated = updateLastActivityTimestamp(id, conversationEntry)
        block.invoke()
        return@withTransaction updated
    }

    override suspend fun updateLastActivityTimestamp(id: UUID, conversationEntry: CoreConversationEntry): Int {
        // An entry without a transcriptedTimestamp changes nothing and returns 0.
        val timestamp = conversationEntry.transcriptedTimestamp ?: return 0
        // Only message and participant-changed payloads count as activity. For example, an entry
        // with a MessagePayload and timestamp 1000 sets the last activity to 1000, while any other
        // payload type returns 0.
        return when (conversationEntry.payload) {
            is EntryPayload.MessagePayload, is EntryPayload.ParticipantChangedPayload -> dbInstance.conversationDao().updateLastActivityTimestamp(id, timestamp)
            else -> 0
        }
    }

    override suspend fun updateOutboundWatermark(id: UUID, entryId: String, block: suspend () -> Unit): Int = dbInstance.withTransaction {
        val updated = updateOutboundWatermark(id, entryId)
        block.invoke()
        return@withTransaction updated
    }

    override suspend fun updateOutboundWatermark(id: UUID, entryId: String): Int {
        val streamIdUpdate = ConversationOutboundHighWatermarkUpdate(id, entryId)
        return dbInstance.conversationDao().updatePartial(streamIdUpdate)
    }

    /**
     * Unlike saveWithPreChatFields, this does not create the conversation first, so it expects the
     * row to already exist.
     */
    override suspend fun updatePreChatFields(id: UUID, preChatFields: List<PreChatField>, timestamp: Long): UUID = dbInstance.withTransaction {
        val databaseFields = mapToDatabasePreChatFieldList(preChatFields, id)
        dbInstance.preChatFieldDao().save(databaseFields)
        updatePreChatSubmissionTimestamp(id, timestamp)
        return@withTransaction id
    }

    /**
     * Writes only the pre-chat submission time through a partial update and returns the Int from
     * updatePartial.
     */
    override suspend fun updatePreChatSubmissionTimestamp(id: UUID, timestamp: Long): Int {
        val submissionUpdate = ConversationPreChatSubmissionUpdate(id, timestamp)
        return dbInstance.conversationDao().updatePartial(submissionUpdate)
    }
}
