/*
 * Sealed events report ping-test and speed-test progress, so a when over them can cover every
 * case; the ping result flags whether a speed test should follow.
 */
package tv.velvatra.stream.camera2.video.pojos

sealed class UploadingSpeedEvent {
	object OnPingTestRunning : UploadingSpeedEvent()

	object OnPingTestFailed : UploadingSpeedEvent()

	data class OnPingTestFinished(
		val doesSpeedTestNeeded: Boolean, val streamingServer: StreamingServerModel
	) : UploadingSpeedEvent()

	object OnSpeedTestRunning : UploadingSpeedEvent()

	object OnSpeedTestFailed : UploadingSpeedEvent()

	object OnSpeedTestCanceled : UploadingSpeedEvent()

	/**
	 * Only the bit rate is required; -1 marks a score or byte count that was not supplied.
	 */
	data class OnSpeedTestFinished(
		val videoEncodingBitRate: Int,
		val videoEncodingBitRateDesc: String? = "",
		val bandwidthSpeedScore: Int = -1,
		val totalBytesTransferred: Long = -1
	) : UploadingSpeedEvent()
}
