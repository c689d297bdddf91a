// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dto.crossReference

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.util.UUID

@Entity(primaryKeys = ["entryId", "subject"])
internal data class DatabaseConversationEntryParticipantCrossRef(val entryId: String, val subject: String)

@Entity(primaryKeys = ["conversationId", "subject"])
internal data class DatabaseConversationParticipantCrossRef(val conversationId: UUID, val subject: String)

@Entity(primaryKeys = ["unitId", "subject"])
internal data class DatabaseEntriesParticipantCrossRef(
    @ColumnInfo(name = "unitId") val entriesId: Long,
    @ColumnInfo(name = "subject") val participantId: String,
)

@Entity(primaryKeys = ["entryId", "optionId"])
data class DatabaseOptionItemCrossRef(val entryId: String, val optionId: String)

@Entity(primaryKeys = ["subject", "optionId"])
internal data class DatabaseClientMenuOptionItemCrossRef(val subject: String, val optionId: String)
