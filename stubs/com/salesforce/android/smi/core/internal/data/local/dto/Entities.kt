// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dto

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.salesforce.android.smi.core.internal.data.domain.DeviceRegistrationStatus
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseEntriesWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingWorkResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessageWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.views.DatabaseActiveParticipant
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatErrorType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatFieldType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatLabels
import java.util.UUID

@Entity
data class DatabaseConversationEntry(
    val senderDisplayName: String?,
    val conversationId: UUID,
    val identifier: String,
    val entryType: ConversationEntryType,
    val transcriptedTimestamp: Long?,
    val timestamp: Long,
    val status: ConversationEntryStatus,
    @Embedded val error: DatabaseNetworkError?,
    @PrimaryKey val entryId: String,
    val isDirty: Boolean,
)

data class DatabaseNetworkError(val errorMessage: String?, val errorCode: Int?)

internal data class DatabaseConversationEntryWithRelated(
    @Embedded val conversationEntry: DatabaseConversationEntry,
    val participant: DatabaseParticipant?,
    val message: DatabaseMessageWithRelated?,
    val entries: List<DatabaseEntriesWithRelated>,
    val repliedMessage: DatabaseMessageWithRelated?,
    val repliedMessageByIdentifier: DatabaseMessageWithRelated?,
    val routingResult: DatabaseRoutingResult?,
    val routingWorkResult: DatabaseRoutingWorkResult?,
)

@Entity
data class DatabaseParticipant(
    @PrimaryKey val subject: String,
    val isLocal: Boolean,
    val app: String?,
    val role: String?,
    val context: String?,
    val displayName: String?,
)

@Entity
internal data class DatabaseConversation(
    @PrimaryKey val identifier: UUID,
    val developerName: String,
    val createdAt: Long?,
    val inboundHighWatermarkEntryId: String?,
    val outboundHighWatermarkEntryId: String?,
    val lastActivityTimestamp: Long,
    val preChatSubmissionTimestamp: Long?,
)

internal data class DatabaseConversationWithRelated(
    @Embedded val conversation: DatabaseConversation,
    val participants: List<DatabaseParticipant>,
    val inboundHighWatermarkEntry: DatabaseConversationEntryWithRelated?,
    val outboundHighWatermarkEntry: DatabaseConversationEntryWithRelated?,
    val lastActivity: DatabaseConversationEntryWithRelated?,
    val preChatFields: List<DatabasePreChatField>,
    val activeParticipants: List<DatabaseActiveParticipant>,
)

@Entity
internal data class DatabaseDeployment(@PrimaryKey val developerName: String, val organizationId: String)

@Entity
internal data class DatabaseAuthorizationToken(
    val jwt: String,
    val refreshToken: String,
    val lastEventId: String,
    @PrimaryKey val isAuthenticated: Boolean,
)

@Entity
data class DatabaseNotificationToken(
    @PrimaryKey val deviceId: String,
    val deviceToken: String,
    val status: DeviceRegistrationStatus = DeviceRegistrationStatus.Unregistered,
)

@Entity(primaryKeys = ["name", "ownerId"])
internal data class DatabasePreChatField(
    val name: String,
    val order: Int,
    val labels: PreChatLabels,
    val type: PreChatFieldType,
    val required: Boolean,
    val maxLength: Int,
    val userInput: String,
    val errorType: PreChatErrorType,
    val isHidden: Boolean,
    val ownerId: UUID,
)
