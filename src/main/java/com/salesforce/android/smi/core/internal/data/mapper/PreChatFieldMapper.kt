/*
 * Converts pre-chat fields between the domain PreChatField type and stored DatabasePreChatField
 * rows. Writing adds the owning conversation's id as ownerId, which the domain field does not
 * carry. Reading builds an InternalPreChatField from the same nine values and leaves the owner id
 * behind.
 */
package com.salesforce.android.smi.core.internal.data.mapper

import com.salesforce.android.smi.core.internal.data.domain.preChat.InternalPreChatField
import com.salesforce.android.smi.core.internal.data.local.dto.DatabasePreChatField
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import java.util.UUID

/**
 * Gives Java callers and the JVM a distinct method name, avoiding a clash with any same-named
 * function whose List parameter erases to the same signature.
 */
@JvmName("mapDatabasePreChatFieldToPreChatFieldList")
internal fun mapToPreChatFieldList(input: List<DatabasePreChatField>): List<PreChatField> {
    return mapList(input) { mapToPreChatField(it) }
}

internal fun mapToDatabasePreChatField(input: PreChatField, conversationId: UUID): DatabasePreChatField {
    return DatabasePreChatField(
        name = input.name,
        order = input.order,
        labels = input.labels,
        type = input.type,
        required = input.required,
        maxLength = input.maxLength,
        userInput = input.userInput,
        errorType = input.errorType,
        isHidden = input.isHidden,
        ownerId = conversationId,
    )
}

internal fun mapToDatabasePreChatFieldList(input: List<PreChatField>, conversationId: UUID): List<DatabasePreChatField> {
    // Every row in the result gets the same ownerId.
    return mapList(input) { mapToDatabasePreChatField(it, conversationId) }
}

internal fun mapToPreChatField(input: DatabasePreChatField): PreChatField {
    return InternalPreChatField(
        name = input.name,
        order = input.order,
        labels = input.labels,
        type = input.type,
        required = input.required,
        maxLength = input.maxLength,
        userInput = input.userInput,
        errorType = input.errorType,
        isHidden = input.isHidden,
    )
}
