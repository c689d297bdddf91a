/*
 * Stores a message's rich link preview as a child row of DatabaseMessage, found through
 * parentEntryId and removed with it by cascade.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessage

/**
 * The plain index serves lookups by parent, and the unique pair blocks a repeated image under the
 * same parent.
 */
@Entity(
    indices = [
        Index(value = ["parentEntryId"]),
        Index(value = ["parentEntryId", "imageId"], unique = true)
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
/**
 * Because imageId is the primary key, one image id can belong to only one rich link across all
 * messages.
 */
data class DatabaseRichLink(
    @PrimaryKey val imageId: String,
    val title: String,
    val url: String,
    val assetUrl: String,
    val mimeType: String,
    val description: String?,
    val name: String,
    val parentEntryId: String
)
