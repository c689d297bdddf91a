/*
 * Restores a BroadcastModel from saved state and feeds the broadcasting screen through two
 * one-shot event flows. At construction it subscribes to chat for the model's event id on the IO
 * dispatcher, forwards each successful message as IncomingChatMessage, and then emits
 * InflateNavigationGraph with the model. startStreamingServerFlow fetches candidate servers from
 * BroadcastingRepository, pings each one and reports loading, failure or the chosen server on
 * streamingServerEvent. Both flows sit on rendezvous channels read through receiveAsFlow, so each
 * event reaches a single collector and a send suspends until a collector takes it.
 */
package tv.velvatra.lib.viewModels

import android.app.Application
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.net.InetAddress
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import tv.velvatra.lib.databaseTypes.EventChatMessage
import tv.velvatra.lib.databaseTypes.StreamingServer
import tv.velvatra.lib.repository.BroadcastingRepository
import tv.velvatra.lib.repository.ChatRepository
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

class BroadcastingActivityViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "BroadcastingActivityViewModel"
        /**
         * Number of reachability attempts per server in startPinging; only the fastest attempt
         * counts.
         */
        private const val MAX_PING_TRY = 3
    }

    private val context = application

    private val chatRepository: ChatRepository by lazy { ChatRepository.getInstance(application) }
    private val broadcastingRepository: BroadcastingRepository by lazy { BroadcastingRepository.getInstance(application) }

    /**
     * Default rendezvous channel, so every send waits for the activity to collect, and events
     * queue in suspended coroutines until then.
     */
    private val broadcastEventChannel = Channel<BroadcastEvent>()
    val broadcastEvent: Flow<BroadcastEvent> = broadcastEventChannel.receiveAsFlow()

    /**
     * Set on entry to startStreamingServerFlow and cleared in every result branch; while it is
     * true a new call returns at once.
     */
    private var isPingTestRunning: Boolean = false

    private val streamingServerChannel = Channel<StreamingServerEvent>()
    val streamingServerEvent: Flow<StreamingServerEvent> = streamingServerChannel.receiveAsFlow()

    private var chatTimeoutScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main)

    private var _chatMessages = MutableLiveData<Result<ResultItem<EventChatMessage>>>()
    val chatMessages: LiveData<Result<ResultItem<EventChatMessage>>> get() = _chatMessages

    var broadcastModel: BroadcastModel? = null

    init {
        SnappLog.log("BroadcastingActivityViewModel-> init")

        // The model is used only when the key exists and its value is Parcelable; otherwise it
        // stays null and neither the chat subscription nor the navigation event is started.
        broadcastModel = savedStateHandle.run {
            when {
                contains("broadcastModel") && get<Any>("broadcastModel") is Parcelable ->
                    get<BroadcastModel>("broadcastModel")
                else -> null
            }
        }

        broadcastModel?.eventId?.let { eventId ->
            // init chat related
            viewModelScope.launch(Dispatchers.IO) {
                // The start time is taken once, when the view model is built, not when streaming
                // actually begins.
                chatRepository.subscribeToChatByEventId(
                    eventId = eventId,
                    broadcastingStartTimeMillis = System.currentTimeMillis()
                ).collect { result ->
                    SnappLog.log("BroadcastingActivityViewModel-> subscribeToChatByEventId-> result: $result")
                    // Anything other than Success, such as a failure, is dropped without notice to
                    // the UI.
                    when (result) {
                        is ResultItem.Success -> sendFragmentEvent(BroadcastEvent.IncomingChatMessage(result.data))
                        else -> {}
                    }
                }
            }
        }

        // Sent after the chat job is launched, but because the channel is rendezvous the event
        // waits until the activity collects broadcastEvent.
        broadcastModel?.let {
            sendFragmentEvent(BroadcastEvent.InflateNavigationGraph(it))
        }
    }

    private fun sendFragmentEvent(event: BroadcastEvent) {
        // Each send gets its own coroutine so callers, including init, never suspend.
        viewModelScope.launch {
            broadcastEventChannel.send(event)
        }
    }

    // Returns the best round-trip time in ms over MAX_PING_TRY attempts, or -1 if unreachable
    private suspend fun startPinging(server: String) : Long {

        // Stays -1 when every attempt fails or times out.
        var delay : Long = -1

        for(i in 0 until MAX_PING_TRY) {
            try {
                val startTime = System.currentTimeMillis()
                // Each try includes the DNS lookup and allows up to 1000 ms; for tries of 120 ms,
                // unreachable and 80 ms the result is 80.
                if(InetAddress.getByName(server).isReachable(1000)) {
                    val endTime = System.currentTimeMillis()
                    if(delay < 0 || endTime - startTime < delay) {
                        delay = endTime - startTime
                    }
                }
            } catch (e: IOException) {
                // UnknownHostException is an IOException, so an unknown host just yields -1.
                e.printStackTrace()
            }
        }

        return delay
    }

    fun sendEventUsingChat(isUsingChat: Boolean) {
        viewModelScope.launch {
            broadcastEventChannel.send(BroadcastEvent.ChatFragmentEvent(isUsingChat))
        }
    }

    fun startStreamingServerFlow() {

        if(isPingTestRunning) {
            SnappLog.log("BroadcastingViewModel: startStreamingServerFlow-> isPingTestRunning == true")
            return
        }

        isPingTestRunning = true

        viewModelScope.launch {

            streamingServerChannel.send(StreamingServerEvent.LoadingData(true))

            SnappLog.log("BroadcastingViewModel: startStreamingServerFlow-> starting point")

            broadcastingRepository.getStreamServerCallback().collect { result ->
                when(result) {
                    is ResultItem.Success -> {
                        SnappLog.log("BroadcastingViewModel: startStreamingServerFlow-> ResultItem.Success -> chat message: ${result.data}")

                        val streamingServersStack: Stack<StreamingServer>? = result.data

                        if(streamingServersStack.isNullOrEmpty()) {
                            streamingServerChannel.send(StreamingServerEvent.LoadingData(false))
                            streamingServerChannel.send(StreamingServerEvent.Failure(ResultItem.Failure<Any>(NetworkConsts.INTERNAL_ERROR, "streamingServersStack is null or empty")))
                            isPingTestRunning = false
                        }
                        else {
                            // Pinging blocks, so it runs on IO; Stack.forEach walks from the
                            // bottom element upward, not in pop order.
                            viewModelScope.launch(Dispatchers.IO) {
                                var smallestDelay: Long = -1
                                var serverWithSmallestDelay: StreamingServer? = null
                                streamingServersStack.forEach { server ->
                                    val delay = startPinging(server.streamingServer)
                                    // The first server is always taken, even with -1; a later one
                                    // replaces it when the current best is -1 or its delay lies in
                                    // 1 until the best. Delays -1, 50, 30 pick the third; 40, -1
                                    // keeps the first; all -1 ends on the last server.
                                    if (smallestDelay < 0 || (delay in 1 until smallestDelay)) {
                                        smallestDelay = delay
                                        serverWithSmallestDelay = server
                                    }
                                }
                                streamingServerChannel.send(StreamingServerEvent.LoadingData(false))
                                streamingServerChannel.send(StreamingServerEvent.StreamingServerRetrieved(serverWithSmallestDelay))
                            }
                            // Cleared as soon as the ping job is launched, without waiting for it
                            // to send its result.
                            isPingTestRunning = false
                        }
                    }
                    is ResultItem.Failure -> {
                        SnappLog.log("BroadcastingViewModel: startStreamingServerFlow-> ResultItem.Failure -> error: ${result.errorMessage}")
                        streamingServerChannel.send(StreamingServerEvent.LoadingData(false))
                        streamingServerChannel.send(StreamingServerEvent.Failure(result))
                        isPingTestRunning = false
                    }
                    else -> {
                        // Other result kinds only reset the flag; no loading-off or error event is
                        // sent, so the UI hears nothing more.
                        isPingTestRunning = false
                    }
                }
            }
        }
    }

    /**
     * Events for the server search; the UI receives LoadingData(true) first and LoadingData(false)
     * before each outcome.
     */
    sealed class StreamingServerEvent {
        data class LoadingData(val isLoading: Boolean) : StreamingServerEvent()
        data class StreamingServerRetrieved(val streamingServer: StreamingServer?) : StreamingServerEvent()
        data class Failure(val failure: ResultItem.Failure<*>) : StreamingServerEvent()
        data class NetworkError(val networkError: ResultItem.NetworkError) : StreamingServerEvent()
    }

    /**
     * Events for the broadcasting screen; chat payloads are typed Any and passed through as
     * received.
     */
    sealed class BroadcastEvent {
        data class IncomingChatMessage(var eventChatMessage: Any? = null) : BroadcastEvent()
        data class ChatFragmentEvent(var isUsingChat: Boolean? = null) : BroadcastEvent()
        data class InflateNavigationGraph(var broadcastModel: BroadcastModel) : BroadcastEvent()
    }
}
