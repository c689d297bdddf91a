/*
 * Holds one attachment of a message as a child row of DatabaseMessage, keyed by parentEntryId.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessage

/**
 * The composite key lets the same attachment id appear under different messages, and the
 * parentEntryId index serves relation lookups and cascades from the message.
 */
@Entity(
    primaryKeys = ["id", "parentEntryId"],
    indices = [
        Index(value = ["parentEntryId"])
    ],
    foreignKeys = [
        ForeignKey(
            entity = DatabaseMessage::class,
            parentColumns = arrayOf("entryId"),
            childColumns = arrayOf("parentEntryId"),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
data class DatabaseAttachment(
    val id: String,
    val name: String,
    val mimeType: String,
    val url: String?,
    val parentEntryId: String
)
