/*
 * Stores conversation entries from the domain model in the Room database and reads them back as
 * core entries. A save opens a transaction and first upserts the conversation's participants
 * through ConversationRepositoryDao. It then writes the entry row and the entry-to-sender link,
 * and finally chooses a payload-specific writer for message content, routing results or
 * participant changes. Overloads that take a callback run it inside the same transaction, so the
 * callback's work commits or rolls back together with the entry. Reads go through
 * conversationEntryDao, either as a PagingSource of joined rows or as lists mapped to core
 * entries.
 */
package com.salesforce.android.smi.core.internal.data.local.dao.domain

import androidx.paging.PagingSource
import androidx.room.withTransaction

import com.salesforce.android.smi.core.internal.data.local.CoreDatabase
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseClientMenuOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseConversationEntryParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseEntriesParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseClientMenu
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingWorkResult
import com.salesforce.android.smi.core.internal.data.mapper.mapList
import com.salesforce.android.smi.core.internal.data.mapper.mapToCoreConversationEntry
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabaseConversationEntry
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabaseParticipant
import com.salesforce.android.smi.core.internal.data.mapper.entryPayload.component.mapChoicesToDatabaseOptionItemsList
import com.salesforce.android.smi.core.internal.data.mapper.entryPayload.component.mapToDatabaseAttachmentList
import com.salesforce.android.smi.core.internal.data.mapper.entryPayload.component.mapToDatabaseRichLink
import com.salesforce.android.smi.core.internal.data.mapper.entryPayload.component.mapToDatabaseWebView
import com.salesforce.android.smi.core.internal.data.mapper.entryPayload.event.mapToDatabaseEntries
import com.salesforce.android.smi.core.internal.data.mapper.entryPayload.message.mapToDatabaseMessage
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.ChoicesFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.ChoicesResponseFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import com.salesforce.android.smi.network.internal.api.rest.ConversationEntryDomainDao

import java.net.URL
import java.util.UUID

/**
 * Instances are built only through the companion's create, because the constructor is private.
 */
internal class ConversationEntryRepositoryDao private constructor(
    private val database: CoreDatabase,
    private val conversationRepositoryDao: ConversationRepositoryDao,
) : ConversationEntryDomainDao {

    companion object {
        fun create(dbInstance: CoreDatabase, conversationRepositoryDao: ConversationRepositoryDao) = ConversationEntryRepositoryDao(dbInstance, conversationRepositoryDao)
    }

    /**
     * Unlike read and readList, this returns the joined database rows unmapped, for a paging
     * consumer to page and map.
     */
    fun readPagedList(conversationId: UUID): PagingSource<Int, DatabaseConversationEntryWithRelated> = database.conversationEntryDao().readPagedList(conversationId)

    override suspend fun updateError(
        id: String,
        message: String?,
        code: Int?,
    ) = database.conversationEntryDao().updateError(id, message, code)

    override suspend fun updateStatus(id: String, status: ConversationEntryStatus) = database.conversationEntryDao().updateStatus(id, status)

    /**
     * Returns null when no row has this id; otherwise the joined row is mapped back to a core
     * entry.
     */
    override suspend fun read(id: String): ConversationEntry? {
        return database.conversationEntryDao().readConversationEntry(id)?.mapToCoreConversationEntry()
    }

    /**
     * Delegates with isUpdate set to false.
     */
    override suspend fun save(result: ConversationEntry) = save(result, false)

    /**
     * All steps share one Room transaction, so an exception in any step rolls back every row this
     * call wrote.
     */
    override suspend fun save(
        entry: ConversationEntry,
        isUpdate: Boolean,
    ): String = database.withTransaction {
        conversationRepositoryDao.saveWithParticipants(entry.conversationId, entry.buildParticipants())
        // Only CoreConversationEntry instances move the conversation's last-activity timestamp;
        // other entry types leave it unchanged.
        if (entry is CoreConversationEntry) conversationRepositoryDao.updateLastActivityTimestamp(entry.conversationId, entry)
        database.conversationEntryDao().save(entry.mapToDatabaseConversationEntry(isUpdate))

        // Links the entry to its sender by the sender's subject, which the participant save above
        // has just written.
        database.conversationEntryParticipantCrossRefDao().save(
            DatabaseConversationEntryParticipantCrossRef(
                entry.entryId,
                entry.sender.subject,
            ),
        )

        saveEntryPayload(
            entryId = entry.entryId,
            entryPayload = entry.payload,
        )

        // The entry id is the value handed back to every save overload.
        return@withTransaction entry.entryId
    }

    /**
     * Changes only the URL of the web-view row keyed by this entry id, outside any transaction.
     */
    suspend fun updateWebViewURL(entryId: String, formattedUrl: URL) {
        database.webViewDao().updateUrl(entryId, formattedUrl)
    }

    /**
     * Room joins nested withTransaction calls into the outer one. The entry save and the callback
     * therefore commit together, and if the callback throws, the saved entry is rolled back. The
     * returned value is the entry id.
     */
    override suspend fun save(
        entry: ConversationEntry,
        isUpdate: Boolean,
        function: suspend () -> Unit,
    ) = database.withTransaction {
        save(entry, isUpdate).also {
            function()
        }
    }

    /**
     * Same pattern as the callback save: the status change is undone if the callback throws.
     */
    override suspend fun updateStatus(id: String, status: ConversationEntryStatus, function: suspend () -> Unit) = database.withTransaction {
        updateStatus(id, status).also { function() }
    }

    /**
     * Each joined row from conversationEntryDao is mapped to a core entry.
     */
    override suspend fun readList(conversationId: UUID): List<ConversationEntry> =
        mapList(database.conversationEntryDao().readList(conversationId)) { it.mapToCoreConversationEntry() }

    // The sender plus every participant announced by a participant-changed payload.
    private fun ConversationEntry.buildParticipants(): List<CoreParticipant> {
        // The entry's senderDisplayName replaces the display name on the sender participant.
        val senderParticipant = (sender as CoreParticipant).copy(displayName = this.senderDisplayName)
        // For example, a participant-changed payload with two entries produces a three-item list:
        // the sender first, then the two announced participants, each carrying the display name
        // from its payload entry. Duplicates are not removed. Other payload types yield the sender
        // alone.
        val otherParticipants = (payload as? EntryPayload.ParticipantChangedPayload)?.entries?.map {
            it.participant.copy(displayName = it.displayName)
        }.orEmpty()
        return listOf(senderParticipant) + otherParticipants
    }

    private suspend fun saveMessage(
        entryId: String,
        message: EntryPayload.MessagePayload,
    ) {
        // The message row is always written first. The branches below add rows for the content
        // type, and content types not listed store only this row.
        database.messageDao().save(
            entryId.mapToDatabaseMessage(
                abstractMessagePayloadPayload = message,
            ),
        )

        when (val content = message.abstractMessage.content) {
            is ChoicesFormat -> {
                // Choice option items are saved as rows of their own, and then each optionId is
                // linked to this entry.
                database.optionItemDao().save(content.optionItems.mapChoicesToDatabaseOptionItemsList())
                database.optionItemCrossRefDao().save(
                    content.optionItems.map { item ->
                        DatabaseOptionItemCrossRef(
                            entryId = entryId,
                            optionId = item.optionId,
                        )
                    },
                )
            }
            is StaticContentFormat.AttachmentsFormat -> {
                database.attachmentDao().save(
                    entryId.mapToDatabaseAttachmentList(
                        attachments = content.attachments,
                    ),
                )
            }
            is StaticContentFormat.RichLinkFormat -> {
                database.richLinkDao().save(
                    entryId.mapToDatabaseRichLink(
                        thumbnail = content.image,
                        attachmentsItem = content.linkItem,
                    ),
                )
            }
            is StaticContentFormat.WebViewFormat -> {
                database.webViewDao().save(
                    entryId.mapToDatabaseWebView(
                        url = content.url,
                        title = content.title,
                        jsonParameters = content.parameters,
                    ),
                )
            }
            is ChoicesResponseFormat.ChoicesResponseSelectionsFormat -> {
                // A selection response stores only links from this entry to the selected optionIds
                // and saves no option item rows.
                database.optionItemCrossRefDao().save(
                    content.selectedOptions.map { item ->
                        DatabaseOptionItemCrossRef(
                            entryId = entryId,
                            optionId = item.optionId,
                        )
                    },
                )
            }
        }
    }

    /**
     * The list result only gives the when branches a common type and is discarded by save. The
     * message and routing branches wrap Unit, and participant changes return the generated entries
     * ids. Payload types not matched here add nothing beyond the entry row.
     */
    private suspend fun saveEntryPayload(
        entryId: String,
        entryPayload: EntryPayload,
    ) = when (entryPayload) {
        is EntryPayload.MessagePayload -> listOf(saveMessage(entryId, entryPayload))

        is EntryPayload.RoutingResultPayload -> listOf(saveRoutingResult(entryId, entryPayload))

        is EntryPayload.RoutingWorkResultPayload -> listOf(saveRoutingWorkResult(entryId, entryPayload))

        is EntryPayload.ParticipantChangedPayload -> saveParticipantChanged(entryId, entryPayload)

        else -> emptyList()
    }

    /**
     * This nested transaction joins the one opened by save. Each payload entry gets a row whose
     * generated id is linked to the participant's subject, and the result holds those ids in input
     * order.
     */
    private suspend fun saveParticipantChanged(
        entryId: String,
        entryPayload: EntryPayload.ParticipantChangedPayload,
    ): List<Long> = database.withTransaction {
        entryPayload.entries.map {
            val entriesId = database.entriesDao().save(entryId.mapToDatabaseEntries(it))

            // The participant row takes its display name from the payload entry, not from the
            // participant object.
            database.participantDao().save(it.participant.mapToDatabaseParticipant().copy(displayName = it.displayName))

            database.entriesCrossRefDao().save(
                DatabaseEntriesParticipantCrossRef(
                    entriesId = entriesId,
                    participantId = it.participant.subject,
                ),
            )

            // Only entries with menu metadata write a client menu. The menu is keyed by the
            // participant's subject, its options are stored with the Buttons choices type, and
            // each optionId is linked to that subject.
            it.menuMetadata?.let { clientMenuSchema ->
                database.clientMenuDao().save(DatabaseClientMenu(it.participant.subject))

                database.optionItemDao().save(
                    clientMenuSchema.optionItems.mapChoicesToDatabaseOptionItemsList(
                        choicesFormatType = ChoicesFormat.ChoicesFormatType.Buttons,
                    ),
                )

                database.clientMenuCrossRefDao().save(
                    clientMenuSchema.optionItems.map { item ->
                        DatabaseClientMenuOptionItemCrossRef(
                            subject = it.participant.subject,
                            optionId = item.optionId,
                        )
                    },
                )
            }

            entriesId
        }
    }

    private suspend fun saveRoutingResult(
        entryId: String,
        entryPayload: EntryPayload.RoutingResultPayload,
    ) {
        // The routing result is stored with a reference back to its entry through parentEntryId.
        database.routingDao().save(
            DatabaseRoutingResult(
                id = entryPayload.id,
                recordId = entryPayload.recordId,
                failureType = entryPayload.failureType,
                routingType = entryPayload.routingType,
                failureReason = entryPayload.failureReason,
                estimatedWaitTime = entryPayload.estimatedWaitTime,
                parentEntryId = entryId,
            ),
        )
    }

    private suspend fun saveRoutingWorkResult(
        entryId: String,
        entryPayload: EntryPayload.RoutingWorkResultPayload,
    ) {
        // Only the payload's id and work type are stored, tied to the entry through parentEntryId.
        database.routingWorkDao().save(
            DatabaseRoutingWorkResult(
                id = entryPayload.id,
                workType = entryPayload.workType,
                parentEntryId = entryId,
            ),
        )
    }
}
