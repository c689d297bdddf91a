// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.internal.api.rest

import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.internal.client.MessagingServer
import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import java.util.UUID

/**
 * The messaging service's REST calls, answered by the in-process MessagingServer: entries of a
 * conversation page by page, opening a conversation, registering this device's push token.
 */
internal class RestService(
    private val developerName: String,
    private val endUser: CoreParticipant,
    private val notificationTokens: NotificationTokenDomainDao,
    private val server: MessagingServer = MessagingServer,
) {
    /** Up to [limit] entries older than [endTimestamp] (all when null), newest first. */
    suspend fun getConversationEntries(id: UUID, limit: Int, endTimestamp: Long?): Result<List<ConversationEntry>> = try {
        val page = server.entries(id)
            .filter { endTimestamp == null || it.timestamp < endTimestamp }
            .sortedByDescending { it.timestamp }
            .take(limit)
        if (page.isEmpty()) Result.Empty else Result.Success(page)
    } catch (e: Exception) {
        Result.Error(e)
    }

    suspend fun createConversation(id: UUID): Result<Conversation> = try {
        val conversation = server.openConversation(id, developerName, endUser, null)
        Result.Success(
            com.salesforce.android.smi.network.data.domain.conversation.CoreConversation(
                conversation.id, developerName, conversation.participants.values.toList(), conversation.createdAt,
            ),
        )
    } catch (e: Exception) {
        Result.Error(e)
    }

    /** Sends the stored, not yet registered token; it is marked registered once the service has it. */
    suspend fun registerDevice(): Result<*> = try {
        val unregistered = notificationTokens.readUnregistered()
        if (unregistered == null) {
            Result.Empty
        } else {
            server.registerDevice(unregistered.deviceId, unregistered.deviceToken)
            Result.Success(notificationTokens.updateStatusRegistered())
        }
    } catch (e: Exception) {
        Result.Error(e)
    }
}
