// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.core

import androidx.paging.PagingData
import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.events.CoreEvent
import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/** One conversation: its entries, its events, and what the end user can do in it. */
interface ConversationClient {
    val conversationId: UUID
    val events: Flow<CoreEvent>

    /** The entries shown to the user, newest first. */
    fun conversationEntriesPaged(): Flow<Result<PagingData<ConversationEntry>>>

    suspend fun sendMessage(message: String): Result<ConversationEntry>
    suspend fun retryEntry(entry: ConversationEntry): Result<ConversationEntry>
    suspend fun markAsRead(entry: ConversationEntry): Result<ConversationEntry>
    suspend fun submitPreChatData(
        fields: List<PreChatField>,
        hiddenFields: List<PreChatField>,
        createConversationOnSubmit: Boolean,
    ): Result<Conversation>
}
