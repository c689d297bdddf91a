/*
 * Events that report whether a network is currently available.
 */
package tv.velvatra.stream.camera2.video.pojos

sealed class NetworkMonitorEvent {
    data class OnNetworkEvent(val isNetworkAvailable: Boolean) : NetworkMonitorEvent()

}
