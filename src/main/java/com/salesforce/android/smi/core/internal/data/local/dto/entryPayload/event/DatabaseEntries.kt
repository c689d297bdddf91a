/*
 * Records each participant change carried by a conversation entry, with its operation and display
 * name.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedOperation

/**
 * Rows follow their entry through cascades; the index keeps lookups by entryId from scanning the
 * table.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = DatabaseConversationEntry::class,
            parentColumns = ["entryId"],
            childColumns = ["entryId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["entryId"])]
)
/**
 * Leaving unitId at 0 lets Room assign a new key on insert, so one entry can hold many rows.
 */
internal class DatabaseEntries(
    val entryId: String,
    val operation: ParticipantChangedOperation,
    val displayName: String,
    @PrimaryKey(autoGenerate = true) val unitId: Long = 0L
)
