package tv.velvatra.stream.firebase.events

/**
 * Events the broadcast camera posts on the EventBus for the activity that hosts it.
 */
sealed class StreamCameraEvent {
    object OnExitButtonClicked : StreamCameraEvent()

    data class ChatActive(val isActive: Boolean) : StreamCameraEvent()

    object OnSingleTapDetected : StreamCameraEvent()
}
