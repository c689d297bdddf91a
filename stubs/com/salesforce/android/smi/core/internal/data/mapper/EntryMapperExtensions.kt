// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.mapper

import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry

/** The same mapping in extension form, as some callers write it. */
internal fun DatabaseConversationEntryWithRelated.mapToCoreConversationEntry(): ConversationEntry = mapToCoreConversationEntry(this)
