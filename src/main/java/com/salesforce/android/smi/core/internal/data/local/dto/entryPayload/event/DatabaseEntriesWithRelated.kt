/*
 * Loads a participant-change row with its participant, joined through a cross-reference table.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseEntriesParticipantCrossRef

/**
 * Junction rows link this row's unitId to a participant subject; the field holds one participant
 * rather than a list.
 */
internal data class DatabaseEntriesWithRelated(
    @Embedded
    val base: DatabaseEntries,
    @Relation(
        parentColumn = "unitId",
        entityColumn = "subject",
        associateBy = Junction(DatabaseEntriesParticipantCrossRef::class),
    )
    val participant: DatabaseParticipant,
)
