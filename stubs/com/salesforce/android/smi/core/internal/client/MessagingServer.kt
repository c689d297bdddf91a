// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
// The messaging service's part, which would run on Salesforce's servers, runs here in this
// process: it keeps the conversations, routes a new one, and lets a run or a test act as the agent.
// It sends nothing on its own: every agent message comes from a call of a run or a test.
package com.salesforce.android.smi.core.internal.client

import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversation
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationWithRelated
import com.salesforce.android.smi.core.internal.data.local.dto.views.DatabaseActiveParticipant
import com.salesforce.android.smi.core.internal.data.mapper.mapToConversation
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabaseParticipant
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabasePreChatFieldList
import com.salesforce.android.smi.network.api.auth.UserVerificationToken
import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversation.CoreConversation
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.RoutingType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedOperation
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingFailureType
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import com.salesforce.android.smi.network.data.domain.participant.ParticipantRoleType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object MessagingServer {
    /** Time source of the entries the service stamps. */
    @Volatile var clock: () -> Long = System::currentTimeMillis

    /** False while the service cannot be reached: sends fail with an IOException. */
    @Volatile var reachable: Boolean = true

    /** The participant that stands for the service itself (routing results). */
    val system = CoreParticipant("system", isLocal = false, role = ParticipantRoleType.System, displayName = "Sistema")

    class ServerConversation(val id: UUID, val developerName: String, val createdAt: Long) {
        val entries = mutableListOf<ConversationEntry>()
        /** Everyone who has taken part; [active] holds those still in the conversation. */
        val participants = linkedMapOf<String, CoreParticipant>()
        val active = mutableSetOf<String>()
        var preChatFields: List<PreChatField> = emptyList()
        var preChatSubmissionTimestamp: Long? = null
        var verificationToken: UserVerificationToken? = null
    }

    private val conversations = ConcurrentHashMap<UUID, ServerConversation>()
    private val devices = ConcurrentHashMap<String, String>()
    private val _pushes = MutableSharedFlow<ConversationEntry>(extraBufferCapacity = 1024)

    /** What the service pushes to connected clients: every new or changed entry. */
    val pushes: SharedFlow<ConversationEntry> get() = _pushes

    fun registerDevice(deviceId: String, token: String) {
        devices[deviceId] = token
    }

    fun deviceToken(deviceId: String): String? = devices[deviceId]

    fun conversation(id: UUID): ServerConversation? = conversations[id]

    fun entries(id: UUID): List<ConversationEntry> = conversations[id]?.let { synchronized(it) { it.entries.toList() } }.orEmpty()

    /** Opens the conversation if it is new, and routes it: a RoutingResult entry is its first entry. */
    @Synchronized
    fun openConversation(id: UUID, developerName: String, endUser: CoreParticipant?, token: UserVerificationToken?): ServerConversation {
        conversations[id]?.let { existing ->
            if (token != null) existing.verificationToken = token
            endUser?.let { existing.participants.putIfAbsent(it.subject, it) }
            return existing
        }
        val conversation = ServerConversation(id, developerName, clock())
        conversation.verificationToken = token
        endUser?.let { conversation.participants[it.subject] = it }
        conversations[id] = conversation
        append(
            conversation,
            CoreConversationEntry(
                conversationId = id,
                entryId = UUID.randomUUID().toString(),
                sender = system,
                payload = EntryPayload.RoutingResultPayload(
                    id = UUID.randomUUID().toString(),
                    recordId = id.toString(),
                    failureType = RoutingFailureType.None,
                    routingType = RoutingType.Initial,
                    failureReason = "",
                    estimatedWaitTime = null,
                ),
                timestamp = conversation.createdAt,
                status = ConversationEntryStatus.Sent,
            ),
        )
        return conversation
    }

    /** Stores the submitted pre-chat fields on the conversation (opening it when asked to). */
    @Synchronized
    fun submitPreChat(
        id: UUID,
        developerName: String,
        fields: List<PreChatField>,
        createConversation: Boolean,
        endUser: CoreParticipant,
        token: UserVerificationToken?,
    ): Conversation {
        requireReachable()
        val conversation = if (createConversation) openConversation(id, developerName, endUser, token) else conversations[id]
        val timestamp = clock()
        if (conversation == null) {
            pendingPreChat[id] = fields to timestamp
            return CoreConversation(id, developerName, listOf(endUser), preChatFields = fields, preChatSubmissionTimestamp = timestamp)
        }
        conversation.preChatFields = fields
        conversation.preChatSubmissionTimestamp = timestamp
        return snapshot(conversation)
    }

    private val pendingPreChat = ConcurrentHashMap<UUID, Pair<List<PreChatField>, Long>>()

    /** Receives an end user's message: the conversation opens on its first message; the entry is Sent. */
    @Synchronized
    fun receive(entry: ConversationEntry, developerName: String, token: UserVerificationToken?): ConversationEntry {
        requireReachable()
        val conversation = openConversation(entry.conversationId, developerName, entry.sender as CoreParticipant, token)
        pendingPreChat.remove(entry.conversationId)?.let { (fields, time) ->
            conversation.preChatFields = fields
            conversation.preChatSubmissionTimestamp = time
        }
        val stored = (entry as CoreConversationEntry).copy(status = ConversationEntryStatus.Sent, transcriptedTimestamp = clock())
        append(conversation, stored)
        return stored
    }

    /** The end user read [entryId]: the service's copy becomes Read. */
    @Synchronized
    fun acknowledgeRead(conversationId: UUID, entryId: String): ConversationEntry? {
        requireReachable()
        val conversation = conversations[conversationId] ?: return null
        val index = conversation.entries.indexOfFirst { it.entryId == entryId }
        if (index < 0) return null
        val read = (conversation.entries[index] as CoreConversationEntry).copy(status = ConversationEntryStatus.Read)
        conversation.entries[index] = read
        return read
    }

    // ---- The agent's side, for a run or a test ----

    fun agentSendsText(conversationId: UUID, agent: CoreParticipant, text: String): ConversationEntry =
        agentSends(conversationId, agent, StaticContentFormat.TextFormat(text))

    fun agentSendsImage(conversationId: UUID, agent: CoreParticipant, url: String, name: String, mimeType: String): ConversationEntry =
        agentSends(
            conversationId,
            agent,
            StaticContentFormat.AttachmentsFormat(listOf(FileAsset(UUID.randomUUID().toString(), name, mimeType, url))),
        )

    /** An agent (or bot) joins or leaves the conversation. */
    @Synchronized
    fun participantChanged(conversationId: UUID, participant: CoreParticipant, operation: ParticipantChangedOperation): ConversationEntry {
        val conversation = conversations[conversationId] ?: error("No conversation $conversationId")
        when (operation) {
            ParticipantChangedOperation.Add -> {
                conversation.participants[participant.subject] = participant
                conversation.active += participant.subject
            }
            ParticipantChangedOperation.Remove -> conversation.active -= participant.subject
            ParticipantChangedOperation.Unknown -> Unit
        }
        val entry = CoreConversationEntry(
            conversationId = conversationId,
            entryId = UUID.randomUUID().toString(),
            sender = system,
            payload = EntryPayload.ParticipantChangedPayload(listOf(ParticipantChangedEntry(participant, operation))),
            timestamp = clock(),
            status = ConversationEntryStatus.Sent,
        )
        append(conversation, entry)
        return entry
    }

    @Synchronized
    private fun agentSends(conversationId: UUID, agent: CoreParticipant, content: MessageFormat): ConversationEntry {
        val conversation = conversations[conversationId] ?: error("No conversation $conversationId")
        check(agent.subject in conversation.active) { "${agent.subject} has not joined $conversationId" }
        val id = UUID.randomUUID().toString()
        val messageType = Message.ConversationEntryMessageType.StaticContentMessage
        val entry = CoreConversationEntry(
            conversationId = conversationId,
            entryId = id,
            sender = agent,
            payload = EntryPayload.MessagePayload(Message(id, content, messageType)),
            timestamp = clock(),
            status = ConversationEntryStatus.Sent,
            transcriptedTimestamp = clock(),
        )
        append(conversation, entry)
        return entry
    }

    private fun append(conversation: ServerConversation, entry: ConversationEntry) {
        synchronized(conversation) { conversation.entries.add(entry) }
        _pushes.tryEmit(entry)
    }

    /**
     * The conversation as the service keeps it (its stored rows), read back through the SDK's own
     * conversation mapping: only active participants, pre-chat fields as submitted.
     */
    private fun snapshot(c: ServerConversation): Conversation {
        val rows = DatabaseConversationWithRelated(
            conversation = DatabaseConversation(
                identifier = c.id,
                developerName = c.developerName,
                createdAt = c.createdAt,
                inboundHighWatermarkEntryId = null,
                outboundHighWatermarkEntryId = null,
                lastActivityTimestamp = c.entries.lastOrNull()?.timestamp ?: 0L,
                preChatSubmissionTimestamp = c.preChatSubmissionTimestamp,
            ),
            participants = c.participants.values.map { it.mapToDatabaseParticipant() },
            inboundHighWatermarkEntry = null,
            outboundHighWatermarkEntry = null,
            lastActivity = null,
            preChatFields = mapToDatabasePreChatFieldList(c.preChatFields, c.id),
            activeParticipants = c.active.map { DatabaseActiveParticipant(c.id, it) },
        )
        return (mapToConversation(rows) as CoreConversation).copy(lastActivity = c.entries.lastOrNull())
    }

    private fun requireReachable() {
        if (!reachable) throw IOException("Messaging service unreachable")
    }

    /** Forgets every conversation and device (between tests). */
    @Synchronized
    fun reset() {
        conversations.clear()
        devices.clear()
        pendingPreChat.clear()
        reachable = true
        clock = System::currentTimeMillis
    }
}
