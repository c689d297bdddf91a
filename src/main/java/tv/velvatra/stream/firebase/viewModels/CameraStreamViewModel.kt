/*
 * Turns an exit-button press into a one-time event that the screen collects as a flow. Each click
 * launches a send into a channel, and receiveAsFlow hands each event to just one collector, so it
 * is never replayed.
 */
package tv.velvatra.stream.firebase.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CameraStreamViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * With no capacity given, this is a rendezvous channel: each send suspends until a collector
     * takes the event, or until viewModelScope is cancelled.
     */
    private val streamCameraEventChannel = Channel<StreamingCameraEvent>()
    val streamCameraEvent: Flow<StreamingCameraEvent> = streamCameraEventChannel.receiveAsFlow()

    fun onExitButtonClicked() {
        viewModelScope.launch {
            streamCameraEventChannel.send(StreamingCameraEvent.OnExitButtonClicked)
        }
    }

    sealed class StreamingCameraEvent {
        object OnExitButtonClicked : StreamingCameraEvent()
    }
    
}
