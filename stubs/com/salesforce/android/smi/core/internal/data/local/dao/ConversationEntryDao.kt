// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dao

import androidx.paging.PagingSource
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import java.util.UUID

/** The entry table's queries; ConversationEntryDao_Impl (Room's generated code) implements them. */
internal abstract class ConversationEntryDao {
    abstract fun save(conversationEntry: DatabaseConversationEntry): Long
    abstract fun save(conversationEntries: List<DatabaseConversationEntry>): List<Long>
    abstract suspend fun updateError(identifier: String, errorMessage: String?, errorCode: Int?): Int
    abstract suspend fun updateStatus(identifier: String, status: ConversationEntryStatus): Int
    abstract suspend fun delete(entry: DatabaseConversationEntry): Int
    abstract suspend fun update(entry: DatabaseConversationEntry): Int
    abstract suspend fun insert(entry: DatabaseConversationEntry): Long
    abstract suspend fun insert(entries: List<@JvmWildcard DatabaseConversationEntry>): List<Long>
    abstract suspend fun readAllConversationEntries(): List<DatabaseConversationEntryWithRelated>
    abstract suspend fun readConversationEntry(entryId: String): DatabaseConversationEntryWithRelated?
    abstract fun readPagedList(conversationId: UUID): PagingSource<Int, DatabaseConversationEntryWithRelated>
    abstract suspend fun readConversationEntryWithId(identifier: String): DatabaseConversationEntry?
    abstract suspend fun readList(conversationId: UUID): List<DatabaseConversationEntryWithRelated>
}
