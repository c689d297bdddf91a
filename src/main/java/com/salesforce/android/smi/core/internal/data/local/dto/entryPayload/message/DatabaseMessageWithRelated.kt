/*
 * Builds a message together with its components for reads. Room loads the DatabaseMessage columns
 * into base, then runs one more query per relation, matching base.entryId against each component
 * table. Attachment, rich link and web view rows point back through parentEntryId, while option
 * items are reached only through the DatabaseOptionItemCrossRef table.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseAttachment
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseOptionItem
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseRichLink
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseWebView

/**
 * A single-valued relation comes back null when no row matches, and the junction uses its default
 * column names, so the cross-reference table needs entryId and optionId columns.
 */
data class DatabaseMessageWithRelated(
    @Embedded val base: DatabaseMessage,
    @Relation(
        parentColumn = "entryId",
        entityColumn = "parentEntryId"
    )
    val attachment: DatabaseAttachment?,
    @Relation(
        parentColumn = "entryId",
        entityColumn = "optionId",
        associateBy = Junction(DatabaseOptionItemCrossRef::class)
    )
    val choices: List<DatabaseOptionItem>?,
    @Relation(
        parentColumn = "entryId",
        entityColumn = "parentEntryId"
    )
    val richLink: DatabaseRichLink?,
    @Relation(
        parentColumn = "entryId",
        entityColumn = "parentEntryId"
    )
    val webView: DatabaseWebView?
)
