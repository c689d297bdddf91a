/*
 * Loads a client menu with its option items, linked many-to-many through a cross-reference table.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseClientMenuOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseOptionItem

/**
 * The menu's subject is matched to junction rows, whose optionId picks the option items; no links
 * give an empty list.
 */
internal data class DatabaseClientMenuWithRelated(
    @Embedded val base: DatabaseClientMenu,
    @Relation(
        parentColumn = "subject",
        entityColumn = "optionId",
        associateBy = Junction(DatabaseClientMenuOptionItemCrossRef::class),
    )
    val optionItems: List<DatabaseOptionItem> = emptyList()
)
