/*
 * Connects the Salesforce messaging core client to the React Native side. A conversation client is
 * built for the conversation id held in the companion object. It exposes paged conversation
 * entries and typing indicators as flows, and reports participant changes to JavaScript through
 * the event emitter. setupMessaging starts the entry-event collector and registers the hidden
 * pre-chat and user-verification providers. startStream starts the core client. Every coroutine,
 * including the client started by startStream, runs in viewModelScope, so all of them stop when
 * the ViewModel is cleared.
 */
package br.com.valvodex.vocenarpc.salesforce.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.PagingData
import br.com.valvodex.vocenarpc.MainApplication
import br.com.valvodex.vocenarpc.salesforce.events.SalesforceEventEmitter
import br.com.valvodex.vocenarpc.salesforce.fragments.ConversationFragment
import br.com.valvodex.vocenarpc.salesforce.model.SalesforceChatProps
import com.facebook.react.bridge.ReactApplicationContext
import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.ConversationClient
import com.salesforce.android.smi.core.CoreClient
import com.salesforce.android.smi.core.PreChatValuesProvider
import com.salesforce.android.smi.core.events.CoreEvent
import com.salesforce.android.smi.network.api.auth.UserVerificationProvider
import com.salesforce.android.smi.network.api.auth.UserVerificationToken
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.ChoicesFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Built by the companion factory, which supplies the application's core client and the current
 * React context.
 */
class MessagingViewModel(private val coreClient: CoreClient, private val reactContext: ReactApplicationContext) :
    ViewModel() {

    private val logger = Logger.getLogger("Flerken")
    private val eventEmitter = SalesforceEventEmitter(reactContext)
    private val conversationFragment = ConversationFragment.newInstance(reactContext)

    /**
     * The companion conversationId is read once, at construction, so reassigning it later only
     * affects ViewModels created afterwards.
     */
    private val conversationClient =
        coreClient.conversationClient(conversationId)

    /**
     * Only successful page results get through, and errors and other results are dropped without
     * notice, so collectors see pages and never failures.
     */
    val conversationEntries = conversationClient.conversationEntriesPaged()
        .filterIsInstance<Result.Success<PagingData<ConversationEntry>>>()
        .map { it.data }

    val typingEvents = conversationClient.events.filterIsInstance<CoreEvent.ConversationEvent.TypingIndicator>()

    /**
     * Only ParticipantChanged entries produce output, emitted as "participantChanged," followed by
     * the conversation id. Every other entry type returns without effect, and message is not read.
     */
    private suspend fun logEntry(entryType: ConversationEntryType, message: String? = null) {
        if (entryType == ConversationEntryType.ParticipantChanged) {
            return eventEmitter.onInfo("participantChanged," + conversationClient.conversationId)
        }
    }

    private fun logEvents() {
        // Each call launches another collector, so calling setupMessaging twice would emit every
        // participant change twice.
        viewModelScope.launch {
            conversationClient.events
                .filterIsInstance<CoreEvent.ConversationEvent.Entry>()
                .map { it.conversationEntry.payload }
                .onEach {
                    when (it) {
                        is EntryPayload.MessagePayload -> {
                            // Summary text depends on the format: the text itself for text
                            // messages, the option list's toString for displayable options, and
                            // otherwise the format type's name.
                            val entryInfo = when (val format = it.content) {
                                is StaticContentFormat.TextFormat -> format.text
                                is ChoicesFormat.DisplayableOptionsFormat -> format.optionItems.toString()
                                else -> it.content.formatType.toString()
                            }
                            logEntry(it.entryType, entryInfo)
                        }
                        else -> logEntry(it.entryType)
                    }
                }
                .collect()
        }
    }

    /**
     * Registra um provedor para preencher automaticamente valores de campos pré-chat ocultos.
     * Este método define valores para vários campos relacionados ao endereço do usuário,
     * seleção de fluxo e informações do assinante.
     */
    private fun registerHiddenPreChatValuesProvider(props: SalesforceChatProps) {
        // At registration the props are captured, so fields get the values that were current when
        // setupMessaging ran.
        coreClient.registerHiddenPreChatValuesProvider(object : PreChatValuesProvider {
            override suspend fun setValues(fields: List<PreChatField>): List<PreChatField> {
                fields.forEach {
                    // Field names are matched exactly. A name not listed is logged and keeps
                    // whatever userInput it already had.
                    when (it.name) {
                        "idContaTelespectador" -> it.userInput = props.idSalesforceTelespectador
                        "EnderecoNumero" -> it.userInput = props.number
                        "EnderecoComplemento" -> it.userInput = props.complement
                        "EnderecoBairro" -> it.userInput = props.district
                        "EnderecoAtual_City" -> it.userInput = props.city
                        "EnderecoAtual_Street" -> it.userInput = props.street
                        "EnderecoAtual_StateCode" -> it.userInput = props.stateCode
                        "EnderecoAtual_CountryCode" -> it.userInput = props.countryCode
                        "EnderecoAtual_PostalCode" -> it.userInput = props.postalCode
                        "Fila" -> it.userInput = props.selectedFlow
                        else -> {
                            Log.e("Flerken", "Unknown hidden prechat field: ${it.name}")
                        }
                    }
                }
                // The same field objects are returned after being filled in place.
                return fields
            }
        })
    }

    private fun registerUserVerificationProvider(props: SalesforceChatProps) {
        coreClient.registerUserVerificationProvider(object : UserVerificationProvider {
            // Whatever the challenge reason, the same JWT from the props given at registration is
            // returned, and only the reason is logged.
            override suspend fun userVerificationChallenge(reason: UserVerificationProvider.ChallengeReason): UserVerificationToken {
                logger.log(
                    Level.INFO,
                    "User Verification: $reason"
                )
                return UserVerificationToken(
                    UserVerificationToken.UserVerificationType.JWT,
                    props.tokenFibaseJWT
                )
            }
        })
    }

    /**
     * Returns the launched Job. If the remote configuration call does not succeed, or no form is
     * present, it returns without any event.
     */
    fun handlePreChat() = viewModelScope.launch {
        try {
            val preChat = coreClient.retrieveRemoteConfiguration()
            if (preChat !is Result.Success) {
                return@launch
            }
            // Only the first form of the configuration is used.
            val formFields = preChat.data?.forms?.firstOrNull() ?: return@launch
            formFields.formFields.forEach() { field ->
                if (field.required) {
                    // Every required visible field gets the literal "value". Optional fields are
                    // sent as they came.
                    field.userInput = "value"
                }
            }
            // Hidden fields are submitted as copied from the form, and the registered hidden
            // pre-chat provider is what fills them in.
            val hiddenFormFields = formFields.hiddenFormFields.toMutableList()
            conversationClient.submitPreChatData(
                formFields.formFields,
                hiddenFormFields,
                false,
            )
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so that clearing the ViewModel still stops this coroutine
            // rather than reporting it as an error.
            throw cancelled
        } catch (error: Exception) {
            // When the exception has no message, a fixed Portuguese fallback text is sent to
            // JavaScript.
            eventEmitter.onError(error.message ?: "Erro no envio do Pre Chat")
        }
    }

    fun markAsRead(conversationEntry: ConversationEntry) = viewModelScope.launch {
        conversationClient.markAsRead(conversationEntry)
    }


    fun retryEntry(conversationEntry: ConversationEntry) = viewModelScope.launch {
        try {
            conversationClient.retryEntry(conversationEntry)
        } catch (error: Exception) {
            // Falhas ao reenviar são ignoradas
        }
    }

    /**
     * Sending happens asynchronously, and the call's result is not inspected or reported here.
     */
    fun sendTextMessage(message: String) = viewModelScope.launch {
        conversationClient.sendMessage(message)
    }

    fun setupMessaging(salesforceChatProps: SalesforceChatProps) {
        // The SDK log level is set globally, so it affects every client in the process, not just
        // this ViewModel.
        CoreClient.setLogLevel(Level.ALL)
        logEvents()
        registerHiddenPreChatValuesProvider(salesforceChatProps)
        registerUserVerificationProvider(salesforceChatProps)
    }

    fun startStream() {
        // Passing viewModelScope ties the client's lifetime to this ViewModel.
        coreClient.start(viewModelScope)
    }

    companion object {
        /**
         * Generated once when the class is first loaded and shared by every instance until
         * something reassigns it.
         */
        var conversationId: UUID = UUID.randomUUID()

        val factory = viewModelFactory {
            initializer {
                // The cast requires the Application to be MainApplication, and construction throws
                // otherwise.
                val app = this[APPLICATION_KEY] as MainApplication
                val client = app.coreClient()
                // The cast also fails if React Native has no current context yet, for example
                // before the React instance has started.
                val context =
                    app.reactNativeHost.reactInstanceManager.currentReactContext as ReactApplicationContext

                MessagingViewModel(client, context)
            }
        }
    }
}
