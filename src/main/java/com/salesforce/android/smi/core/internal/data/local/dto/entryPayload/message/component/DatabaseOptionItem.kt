/*
 * Stores selectable option items that messages reach through a cross-reference table instead of a
 * foreign key.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.salesforce.android.smi.core.internal.data.local.converters.FormatTypeConverter
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat

/**
 * With optionId as the only key, one option row can be shared by several messages.
 */
@Entity
@TypeConverters(FormatTypeConverter::class)
data class DatabaseOptionItem(
    @PrimaryKey val optionId: String,
    val title: String?,
    val type: MessageFormat.FormatType,
    val sortId: Int
)
