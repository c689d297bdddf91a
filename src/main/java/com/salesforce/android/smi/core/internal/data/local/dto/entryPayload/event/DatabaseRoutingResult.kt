/*
 * Stores a routing outcome for a conversation entry, including failure details and an optional
 * wait estimate.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.RoutingType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.EstimatedWaitTime
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingFailureType

/**
 * Each result hangs off an entry through parentEntryId and is removed or re-keyed with it; the
 * index serves those lookups.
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
 * failureReason has a schema default, and the wait estimate's fields are flattened into this
 * table, coming back as null when all of them are null.
 */
internal data class DatabaseRoutingResult(
    @PrimaryKey val id: String,
    val recordId: String,
    val failureType: RoutingFailureType,
    val routingType: RoutingType,
    @ColumnInfo(defaultValue = "") val failureReason: String,
    @Embedded val estimatedWaitTime: EstimatedWaitTime?,
    val parentEntryId: String,
)
