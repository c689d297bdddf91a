/*
 * Stores the message payload of a conversation entry as one Room row, tied one-to-one to its
 * parent entry through the shared entryId. The component tables point back at this row by entryId,
 * so deleting a conversation entry cascades here and then onward to them.
 */
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.salesforce.android.smi.core.internal.data.local.converters.FormatTypeConverter
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.MessageReason
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat

/**
 * Because of the cascade rules, a message row cannot outlive its parent entry, and changing an
 * entry's entryId rewrites the key here as well.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = DatabaseConversationEntry::class,
            parentColumns = arrayOf("entryId"),
            childColumns = arrayOf("entryId"),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["entryId", "inReplyToMessageId"], unique = true)],
)
/**
 * The converter is registered for the whole class so Room can map its non-primitive columns;
 * messageType and formatType are var and can be reassigned before the row is written.
 */
@TypeConverters(FormatTypeConverter::class)
class DatabaseMessage(
    @PrimaryKey val entryId: String,
    var messageType: Message.ConversationEntryMessageType,
    var formatType: MessageFormat.FormatType,
    val text: String?,
    val inReplyToMessageId: String?,
    val messageReason: MessageReason?
)
