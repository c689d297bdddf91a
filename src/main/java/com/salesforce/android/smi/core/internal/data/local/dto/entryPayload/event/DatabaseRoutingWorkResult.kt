/*
 * Stores the routing work type recorded for a conversation entry, one row per id.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingWorkType

/**
 * Rows are tied to their parent entry by parentEntryId, deleted or re-keyed along with it, and
 * indexed on that column for lookups by entry.
 */
@Entity(
    indices = [Index(value = ["parentEntryId"])],
    foreignKeys = [
        ForeignKey(
            entity = DatabaseConversationEntry::class,
            parentColumns = ["entryId"],
            childColumns = ["parentEntryId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
/**
 * Callers give the parent entry's id, as for a routing result.
 */
internal data class DatabaseRoutingWorkResult(
    @PrimaryKey val id: String,
    val workType: RoutingWorkType,
    val parentEntryId: String,
)
