/*
 * Holds one client menu row per participant, keyed by that participant's subject.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant

/**
 * Cascades drop the menu when its participant is deleted and carry over a changed subject.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = DatabaseParticipant::class,
            parentColumns = ["subject"],
            childColumns = ["subject"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
internal class DatabaseClientMenu(
    @PrimaryKey val subject: String
)
