// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
// The client keeps the conversations' entries in memory and talks to MessagingServer, the
// in-process stand-in of the messaging service.
package com.salesforce.android.smi.core.internal.client

import android.content.Context
import androidx.paging.PagingData
import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.ConversationClient
import com.salesforce.android.smi.core.CoreClient
import com.salesforce.android.smi.core.CoreConfiguration
import com.salesforce.android.smi.core.PreChatValuesProvider
import com.salesforce.android.smi.core.events.CoreEvent
import com.salesforce.android.smi.core.internal.data.domain.preChat.InternalPreChatField
import com.salesforce.android.smi.core.internal.data.install.Device
import com.salesforce.android.smi.network.api.auth.UserVerificationProvider
import com.salesforce.android.smi.network.api.auth.UserVerificationToken
import com.salesforce.android.smi.network.data.domain.conversation.Conversation
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.CoreConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.NetworkError
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant
import com.salesforce.android.smi.network.data.domain.participant.ParticipantRoleType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatErrorType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import com.salesforce.android.smi.network.data.domain.prechat.PreChatFieldType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatLabels
import com.salesforce.android.smi.network.data.domain.remoteConfiguration.PreChatForm
import com.salesforce.android.smi.network.data.domain.remoteConfiguration.RemoteConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Holds each opened conversation's entries in a StateFlow keyed by conversation id, and merges
 * every change into it through receive(). receive() replaces the entry with the same entryId or
 * appends a new one, skips unchanged duplicates, and emits an Entry event that conversation
 * clients filter by id. start() collects the server's pushes, but only for conversations that
 * conversationClient() has already created a store for. Sends and retries first show the entry as
 * Sending, then replace it with the server's Sent copy or an Error copy. The verification token is
 * requested at most once and cached for every later server call.
 */
internal class InProcessCoreClient(
    context: Context,
    val configuration: CoreConfiguration,
    private val server: MessagingServer = MessagingServer,
) : CoreClient {

    private val logger = Logger.getLogger(CoreClient.LOGGER_NAME)
    private val device = Device.getInstance(context)
    private val stores = ConcurrentHashMap<UUID, MutableStateFlow<List<ConversationEntry>>>()
    private val _events = MutableSharedFlow<CoreEvent>(extraBufferCapacity = 1024)
    private var hiddenPreChatValuesProvider: PreChatValuesProvider? = null
    private var userVerificationProvider: UserVerificationProvider? = null
    private var verificationToken: UserVerificationToken? = null
    private var job: Job? = null

    /** The end user of this device, as the service knows it. */
    val endUser = CoreParticipant(device.deviceId, isLocal = true, role = ParticipantRoleType.EndUser)

    override val events: Flow<CoreEvent> get() = _events

    override fun start(scope: CoroutineScope) {
        if (job?.isActive == true) return
        job = scope.launch {
            verificationToken()
            logger.log(Level.INFO, "Connected to ${configuration.serviceAPI}")
            server.pushes.collect { entry -> if (stores.containsKey(entry.conversationId)) receive(entry) }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
    }

    override fun conversationClient(conversationId: UUID): ConversationClient {
        store(conversationId)
        return InProcessConversationClient(conversationId)
    }

    override fun registerHiddenPreChatValuesProvider(provider: PreChatValuesProvider) {
        hiddenPreChatValuesProvider = provider
    }

    override fun registerUserVerificationProvider(provider: UserVerificationProvider) {
        userVerificationProvider = provider
    }

    /** The deployment's pre-chat forms, as new fields for each call (the user fills them in). */
    override suspend fun retrieveRemoteConfiguration(): Result<RemoteConfiguration> =
        Result.Success(
            RemoteConfiguration(
                configuration.preChatForms.map { form ->
                    PreChatForm(form.formFields.map { field(it, false) }, form.hiddenFormFields.map { field(it, true) })
                },
            ),
        )

    private fun field(settings: CoreConfiguration.PreChatFieldSettings, hidden: Boolean): PreChatField =
        InternalPreChatField(
            name = settings.name,
            order = settings.order,
            labels = PreChatLabels(settings.label),
            type = PreChatFieldType.valueOf(settings.type),
            required = settings.required,
            maxLength = settings.maxLength,
            isHidden = hidden,
        )

    /** Asks the registered provider for the user's token once, when the deployment requires it. */
    private suspend fun verificationToken(): UserVerificationToken? {
        if (!configuration.isUserVerificationRequired) return null
        verificationToken?.let { return it }
        val provider = userVerificationProvider ?: return null
        return provider.userVerificationChallenge(UserVerificationProvider.ChallengeReason.INITIAL).also {
            verificationToken = it
        }
    }

    private fun store(id: UUID) = stores.getOrPut(id) { MutableStateFlow(emptyList()) }

    /** Puts the entry in the conversation's list (replacing the one with its entryId) and tells listeners. */
    private fun receive(entry: ConversationEntry) {
        val store = store(entry.conversationId)
        synchronized(store) {
            val list = store.value.toMutableList()
            val index = list.indexOfFirst { it.entryId == entry.entryId }
            if (index >= 0 && list[index] == entry) return
            if (index >= 0) list[index] = entry else list.add(entry)
            store.value = list
        }
        _events.tryEmit(CoreEvent.ConversationEvent.Entry(entry))
    }

    /** Entries shown in a conversation: messages, participant changes and routing results. */
    private fun shouldShowEntry(entry: ConversationEntry) = when (entry.entryType) {
        ConversationEntryType.Message,
        ConversationEntryType.ParticipantChanged,
        ConversationEntryType.RoutingResult,
        -> true
        else -> false
    }

    private inner class InProcessConversationClient(override val conversationId: UUID) : ConversationClient {

        override val events: Flow<CoreEvent>
            get() = _events.filter { it is CoreEvent.ConversationEvent && it.conversationId == conversationId }

        override fun conversationEntriesPaged(): Flow<Result<PagingData<ConversationEntry>>> = flow {
            // History first, as the service holds it; later changes arrive through receive().
            try {
                server.entries(conversationId).forEach { remote ->
                    if (store(conversationId).value.none { it.entryId == remote.entryId && it.status >= remote.status }) receive(remote)
                }
            } catch (e: Exception) {
                emit(Result.Error(e))
            }
            emitAll(
                store(conversationId).map { entries ->
                    Result.Success(PagingData.from(entries.filter(::shouldShowEntry).sortedByDescending { it.timestamp }))
                },
            )
        }

        override suspend fun sendMessage(message: String): Result<ConversationEntry> {
            val id = UUID.randomUUID().toString()
            val entry = CoreConversationEntry(
                conversationId = conversationId,
                entryId = id,
                sender = endUser,
                payload = EntryPayload.MessagePayload(
                    Message(id, StaticContentFormat.TextFormat(message), Message.ConversationEntryMessageType.StaticContentMessage),
                ),
                timestamp = server.clock(),
                status = ConversationEntryStatus.Sending,
            )
            return deliver(entry)
        }

        override suspend fun retryEntry(entry: ConversationEntry): Result<ConversationEntry> {
            if (entry.status != ConversationEntryStatus.Error) {
                return Result.Error(IllegalStateException("Entry ${entry.entryId} is ${entry.status}, not Error"))
            }
            return deliver((entry as CoreConversationEntry).copy(status = ConversationEntryStatus.Sending, error = null))
        }

        /** Shows the entry as Sending, hands it to the service, then shows it as Sent (or Error). */
        private suspend fun deliver(entry: CoreConversationEntry): Result<ConversationEntry> {
            receive(entry)
            return try {
                val sent = server.receive(entry, configuration.developerName, verificationToken())
                receive(sent)
                Result.Success(sent)
            } catch (e: Exception) {
                logger.log(Level.WARNING, "Send failed: ${e.message}")
                val failed = entry.copy(status = ConversationEntryStatus.Error, error = NetworkError(e.message, null))
                receive(failed)
                Result.Error(e)
            }
        }

        override suspend fun markAsRead(entry: ConversationEntry): Result<ConversationEntry> = try {
            server.acknowledgeRead(conversationId, entry.entryId)
            val read = (entry as CoreConversationEntry).copy(status = ConversationEntryStatus.Read)
            receive(read)
            Result.Success(read)
        } catch (e: Exception) {
            Result.Error(e)
        }

        /**
         * Hidden fields get their values from the registered provider; the visible ones are
         * validated (each field's own validate()) and nothing is sent while one is invalid.
         */
        override suspend fun submitPreChatData(
            fields: List<PreChatField>,
            hiddenFields: List<PreChatField>,
            createConversationOnSubmit: Boolean,
        ): Result<Conversation> {
            val hidden = hiddenPreChatValuesProvider?.setValues(hiddenFields) ?: hiddenFields
            fields.forEach { it.errorType = it.validate() }
            val invalid = fields.filter { it.errorType != PreChatErrorType.None }
            if (invalid.isNotEmpty()) {
                return Result.Error(IllegalArgumentException("Invalid pre-chat fields: " + invalid.joinToString { "${it.name}=${it.errorType}" }))
            }
            return try {
                Result.Success(
                    server.submitPreChat(
                        conversationId,
                        configuration.developerName,
                        fields + hidden,
                        createConversationOnSubmit,
                        endUser,
                        verificationToken(),
                    ),
                )
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
    }
}
