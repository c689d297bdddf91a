// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dao

import androidx.paging.PagingSource
import com.salesforce.android.smi.core.internal.data.domain.DeviceRegistrationStatus
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversation
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseDeployment
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseNotificationToken
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant
import com.salesforce.android.smi.core.internal.data.local.dto.DatabasePreChatField
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseClientMenuOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseClientMenu
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseEntries
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingWorkResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessage
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationInboundHighWatermarkUpdate
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationOutboundHighWatermarkUpdate
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationPreChatSubmissionUpdate
import com.salesforce.android.smi.core.internal.data.local.dto.partialEntities.ConversationStaticValuesUpdate
import kotlinx.coroutines.flow.Flow
import java.util.UUID

internal interface ConversationDao {
    suspend fun delete(id: UUID): Int
    suspend fun read(id: UUID): DatabaseConversationWithRelated?
    fun readAsFlow(id: UUID): Flow<DatabaseConversationWithRelated?>
    suspend fun readList(limit: Int): List<DatabaseConversationWithRelated>
    fun readAsFlow(limit: Int, endTimestamp: Long?): Flow<List<DatabaseConversationWithRelated>?>
    fun readByLastActivityDescAsFlow(limit: Int): Flow<List<DatabaseConversationWithRelated>>
    fun readByLastActivityAscAsFlow(limit: Int): Flow<List<DatabaseConversationWithRelated>>
    fun readPagedList(): PagingSource<Int, DatabaseConversationWithRelated>
    fun readByLastActivityDescPagedList(): PagingSource<Int, DatabaseConversationWithRelated>
    fun readByLastActivityAscPagedList(): PagingSource<Int, DatabaseConversationWithRelated>
    suspend fun insert(conversation: DatabaseConversation): Long
    suspend fun updatePartial(update: ConversationStaticValuesUpdate): Int
    suspend fun updatePartial(update: ConversationInboundHighWatermarkUpdate): Int
    suspend fun updatePartial(update: ConversationOutboundHighWatermarkUpdate): Int
    suspend fun updatePartial(update: ConversationPreChatSubmissionUpdate): Int
    suspend fun updateLastActivityTimestamp(id: UUID, timestamp: Long): Int
}

internal interface DeploymentDao {
    suspend fun insert(deployment: DatabaseDeployment): Long
}

internal interface ParticipantDao {
    suspend fun save(participants: List<DatabaseParticipant>): List<Long>
    suspend fun save(participant: DatabaseParticipant): Long
}

internal interface PreChatFieldDao {
    suspend fun save(fields: List<DatabasePreChatField>): List<Long>
}

internal interface MessageDao {
    suspend fun save(message: DatabaseMessage): Long
}

internal interface EntriesDao {
    suspend fun save(entries: DatabaseEntries): Long
}

internal interface RoutingResultDao {
    suspend fun save(result: DatabaseRoutingResult): Long
}

internal interface RoutingWorkResultDao {
    suspend fun save(result: DatabaseRoutingWorkResult): Long
}

internal interface ClientMenuDao {
    suspend fun save(menu: DatabaseClientMenu): Long
}

internal interface ClientMenuCrossRefDao {
    suspend fun save(refs: List<DatabaseClientMenuOptionItemCrossRef>): List<Long>
}

internal interface NotificationTokenDao {
    suspend fun read(): DatabaseNotificationToken?
    suspend fun save(token: DatabaseNotificationToken): Long
    suspend fun updateStatus(status: DeviceRegistrationStatus): Int
}

internal interface AuthorizationTokenDao

internal interface ActiveParticipantDao
