// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.internal.api.rest

import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import com.salesforce.android.smi.network.internal.dto.request.RegisterDeviceRequest
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/** Local store of conversations, as the REST layer sees it. */
internal interface ConversationDomainDao {
    suspend fun delete(id: UUID): Int
    suspend fun read(id: UUID): Conversation?
    fun readAsFlow(id: UUID): Flow<Conversation>
    suspend fun readInboundHighWatermark(id: UUID): Long?
    fun readInboundWatermarkAsFlow(id: UUID): Flow<Long?>
    suspend fun readOutboundHighWatermark(id: UUID): Long?
    fun readOutboundWatermarkAsFlow(id: UUID): Flow<Long?>
    suspend fun readList(limit: Int): List<Conversation>
    fun readAsFlow(limit: Int, endTimestamp: Long?): Flow<List<Conversation>>
    fun readAsFlow(limit: Int, sortedByActivityDescending: Boolean): Flow<List<Conversation>>
    suspend fun save(id: UUID): UUID
    suspend fun save(result: Conversation): UUID
    suspend fun saveWithParticipants(id: UUID, participants: List<CoreParticipant>): UUID
    suspend fun saveWithPreChatFields(id: UUID, preChatFields: List<PreChatField>, timestamp: Long): UUID
    suspend fun updatePreChatFields(id: UUID, preChatFields: List<PreChatField>, timestamp: Long): UUID
    suspend fun updateInboundWatermark(id: UUID, entryId: String, block: suspend () -> Unit): Int
    suspend fun updateInboundWatermark(id: UUID, entryId: String): Int
    suspend fun updateOutboundWatermark(id: UUID, entryId: String, block: suspend () -> Unit): Int
    suspend fun updateOutboundWatermark(id: UUID, entryId: String): Int
    suspend fun updateLastActivityTimestamp(id: UUID, conversationEntry: CoreConversationEntry, block: suspend () -> Unit): Int
    suspend fun updateLastActivityTimestamp(id: UUID, conversationEntry: CoreConversationEntry): Int
    suspend fun updatePreChatSubmissionTimestamp(id: UUID, timestamp: Long): Int
}

/** Local store of conversation entries, as the REST layer sees it. */
internal interface ConversationEntryDomainDao {
    suspend fun updateError(id: String, message: String?, code: Int?): Int
    suspend fun updateStatus(id: String, status: ConversationEntryStatus): Int
    suspend fun updateStatus(id: String, status: ConversationEntryStatus, function: suspend () -> Unit): Int
    suspend fun read(id: String): ConversationEntry?
    suspend fun save(result: ConversationEntry): String
    suspend fun save(entry: ConversationEntry, isUpdate: Boolean): String
    suspend fun save(entry: ConversationEntry, isUpdate: Boolean, function: suspend () -> Unit): String
    suspend fun readList(conversationId: UUID): List<ConversationEntry>
}

/** Local store of this device's push token and whether the service has it. */
interface NotificationTokenDomainDao {
    suspend fun readUnregistered(): RegisterDeviceRequest?
    suspend fun updateStatusRegistered(): RegisterDeviceRequest?
    suspend fun updateStatusUnregistered(): RegisterDeviceRequest?
    suspend fun read(id: String): RegisterDeviceRequest?
    suspend fun save(result: RegisterDeviceRequest): String
}
