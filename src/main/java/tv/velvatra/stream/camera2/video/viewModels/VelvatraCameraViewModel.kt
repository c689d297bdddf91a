/*
 * Drives a camera streaming screen: it restores a BroadcastModel from saved state, starts an
 * upload speed test service, and turns speed-test, orientation, network and Firebase callbacks
 * into CameraEvent values that the fragment collects from fragmentChannel. Flags for orientation,
 * speed test result, preview, running broadcast and auto-broadcast are shared by every handler and
 * together decide when the capture button is enabled and when broadcasting starts by itself. A
 * broadcast becomes running only when the fragment calls createRecordingData, which creates the
 * broadcast id and then attaches Firebase listeners that can stop it.
 * onFinishBroadcastingAnimationEnded ends it, queues the handler service with the recorded
 * duration and detaches those listeners.
 */
package tv.velvatra.stream.camera2.video.viewModels

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.cameraView.CameraViewHelper
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.pojos.NetworkMonitorEvent
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.camera2.video.repositories.BroadcastingRepository
import tv.velvatra.stream.camera2.video.services.UploadSpeedTestService
import tv.velvatra.stream.camera2.video.utils.FirebaseUtils
import tv.velvatra.stream.firebase.events.StreamCameraEvent
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper
import tv.velvatra.stream.firebase.utils.SharedUtils
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Expects the saved state to hold a Parcelable BroadcastModel under "broadcastModel"; without it
 * the only event sent is OnMajorFailure.
 */
class VelvatraCameraViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        /**
         * isLandscapeLeftMode compares the value from onDisplayOrientationChanged with this
         * constant; the initial -1 matches it until the first call.
         */
        private const val LANDSCAPE_LEFT_ORIENTATION = 0
        /**
         * Only this value of a broadcast's "error" child opens the bad connection dialog; other
         * non-empty strings are ignored.
         */
        private const val NETWORK_ERROR = "NETWORK_ERROR"
    }

    /**
     * One-shot instructions for the fragment, delivered in the order they are sent through
     * sendEvent.
     */
    sealed class CameraEvent {
        data class EnableCaptureButton(val isEnabled: Boolean) : CameraEvent()
        data class ShowInternetSpeedAnimation(val isNeedToShow: Boolean) : CameraEvent()
        data class ShowRotatePhoneAnimation(
            val isNeedToShow: Boolean,
            @StringRes val message: Int? = null
        ) : CameraEvent()

        data class VideoBitrateResultReceived(val videoEncodingBitRate: Int) : CameraEvent()
        data class SetTimerView(val shouldStart: Boolean) : CameraEvent()
        object ShowBadConnectionDialog : CameraEvent()
        object ShowStreamRemovedByBlacklistDialog : CameraEvent()
        object ShowEventOverDialog : CameraEvent()
        object StartBroadcastingButtonClicked : CameraEvent()
        data class OnRecordingDataReady(
            val broadcastId: String,
            val broadcastFolderAbsolutePath: String
        ) : CameraEvent()

        object StopBroadcastingButtonClicked : CameraEvent()
        object StopBroadcastingWithoutAnimation : CameraEvent()
        object DuringPhoneCall : CameraEvent()
        object OnMajorFailure : CameraEvent()
    }

    private val context: Application = application
    private val broadcastingRepository = BroadcastingRepository(application)

    /**
     * A rendezvous channel: each send suspends until the fragment collects, so sendEvent launches
     * a coroutine per event and callers never block.
     */
    private val _fragmentChannel: Channel<CameraEvent> = Channel()
    val fragmentChannel: Flow<CameraEvent> = _fragmentChannel.receiveAsFlow()

    private var currentDeviceOrientation: Int = -1

    /**
     * Set only in checkIfCanAutoBroadcast and never reset, so auto-broadcast fires at most once
     * per ViewModel.
     */
    private var didAutoBroadcastThisSession: Boolean = false

    var broadcastModel: BroadcastModel? = null
        private set
    /**
     * Null until createRecordingData; the broadcasts listener and its removal both depend on it.
     */
    private var broadcastId: String? = null

    /**
     * Set by onPreviewStarted and never cleared here.
     */
    private var isPreviewAvailable = false

    private var broadcastBlacklistListener: ValueEventListener? = null
    private var eventOverListener: ValueEventListener? = null

    /**
     * Becomes true when the speed test finishes, fails or is cancelled, so it marks that the test
     * has ended, not that it succeeded.
     */
    private var isSpeedTestResultReceived = false

    /**
     * True from createRecordingData until onFinishBroadcastingAnimationEnded; the start and stop
     * handlers do not change it.
     */
    private var isBroadcastingRunning = false

    /**
     * Wall-clock time from createRecordingData, used to compute the duration passed to the handler
     * service.
     */
    var recordingStartMillis: Long = 0L
        private set

    init {
        // The type check keeps a non-Parcelable value from being assigned, leaving broadcastModel
        // null.
        if (savedStateHandle.contains("broadcastModel") &&
            savedStateHandle.get<Any?>("broadcastModel") is Parcelable
        ) {
            broadcastModel = savedStateHandle.get("broadcastModel")
        }

        if (broadcastModel == null) {
            onMajorFailure()
        } else {
            // In both branches the capture button starts disabled; it is enabled later by
            // speed-test or orientation handling.
            if (isDuringPhoneCall()) {
                sendEvent(CameraEvent.DuringPhoneCall)
            } else {
                startUploadingSpeedTest()
            }
            sendEvent(CameraEvent.EnableCaptureButton(false))
        }
    }

    /**
     * Watches broadcasts/<broadcastId> and events/<eventId>; both callbacks act only while
     * isBroadcastingRunning is true, so updates arriving after a broadcast ends do nothing.
     */
    private fun addFirebaseListener() {
        broadcastId?.let { broadcastId ->
            if (broadcastId.isNotEmpty()) {
                val broadcastsRef = broadcastingRepository.firebaseDatabaseRef.child("broadcasts")
                broadcastBlacklistListener = broadcastsRef
                    .child(broadcastId)
                    .addValueEventListener(object : ValueEventListener {
                        override fun onDataChange(broadcast: DataSnapshot) {
                            // A blacklisted broadcast shows its dialog and then stops without the
                            // finishing animation.
                            if (broadcast.exists() &&
                                broadcast.child("blacklisted").value != null
                            ) {
                                val blacklisted =
                                    broadcast.child("blacklisted").value as Boolean
                                if (blacklisted) {
                                    if (isBroadcastingRunning) {
                                        showStreamRemovedByBlacklistDialog()
                                        finishBroadcastingWithoutAnimation()
                                    }
                                }
                            }

                            if (broadcast.exists() &&
                                broadcast.child("error").value != null
                            ) {
                                val error = broadcast.child("error").value as String
                                if (error.isNotEmpty()) {
                                    if (error == NETWORK_ERROR) {
                                        showBadConnectionDialog()
                                    }
                                }
                            }
                        }

                        // Cancellation is ignored and the listener reference stays stored until
                        // removeFirebaseListeners.
                        override fun onCancelled(error: DatabaseError) {}
                    })
            }
        }

        if (!getEventId().isNullOrEmpty()) {
            val eventsRef =
                broadcastingRepository.firebaseDatabaseRef.child("events")

            eventOverListener = eventsRef.child(getEventId()!!)
                .addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(event: DataSnapshot) {

                        // A missing event node, a missing isActive child and isActive=false all
                        // count as inactive; for example isActive=false during a broadcast shows
                        // the event-over dialog and stops it.
                        val isEventActive = event.exists() && event.child("isActive").value != null
                                && event.child("isActive").value as Boolean

                        if (!isEventActive) {
                            if (isBroadcastingRunning) {
                                showEventOverDialog()
                                finishBroadcastingWithoutAnimation()
                            }
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {}
                })
        }
    }

    /**
     * In landscape-left the rotate prompt is hidden, the button enabled once the speed test has
     * ended and a server is known, and auto-broadcast checked. Otherwise a running broadcast gets
     * the hold-horizontally prompt with the button left as is, while an idle screen gets the
     * default prompt and a disabled button.
     */
    private fun checkForOrientationBehaviour() {
        if (isLandscapeLeftMode()) {
            sendEvent(CameraEvent.ShowRotatePhoneAnimation(false))
            if (isSpeedTestResultReceived && getStreamingServer() != null) {
                sendEvent(CameraEvent.EnableCaptureButton(true))
            }
            checkIfCanAutoBroadcast()
        } else {
            if (isBroadcastingRunning) {
                sendEvent(
                    CameraEvent.ShowRotatePhoneAnimation(
                        true,
                        R.string.velvatra_hold_device_horizontally
                    )
                )
            } else {
                sendEvent(CameraEvent.ShowRotatePhoneAnimation(true))
                sendEvent(CameraEvent.EnableCaptureButton(false))
            }
        }
    }

    private fun checkIfCanAutoBroadcast() {
        SnappLog.log(
            "VelvatraCameraViewModel-> checkIfCanAutoBroadcast-> " +
                    "isLandscapeMode: ${isLandscapeLeftMode()}, " +
                    "isBroadcasting: $isBroadcastingRunning, " +
                    "isSpeedTestResultReceived: $isSpeedTestResultReceived " +
                    "isPreviewAvailable: $isPreviewAvailable, " +
                    "didAutoBroadcastThisSession: $didAutoBroadcastThisSession"
        )

        // All conditions come from getCanAutoBroadcast; the flag is set before the delayed start
        // so further orientation changes cannot schedule a second one.
        if (getCanAutoBroadcast()) {
            didAutoBroadcastThisSession = true
            SnappLog.log("VelvatraCameraViewModel-> checkIfCanAutoBroadcast: auto broadcast is on")
            sendEvent(CameraEvent.EnableCaptureButton(false))
            // After one second startBroadcastingButtonClicked runs on the main looper; it rechecks
            // only isBroadcastingRunning, not orientation or phone state.
            Handler(Looper.getMainLooper()).postDelayed({
                startBroadcastingButtonClicked()
            }, 1000L)

        } else {
            SnappLog.log("VelvatraCameraViewModel-> checkIfCanAutoBroadcast: auto broadcast is off")
        }
    }

    /**
     * The orientation check runs before the bitrate event is sent and may enable the button or
     * schedule auto-broadcast.
     */
    private fun doWhenSpeedTestFinishedSuccessfully(convertedBitRate: Int) {
        setChatFragmentActive(true)
        hideInternetSpeedAnimation()
        checkForOrientationBehaviour()
        sendEvent(CameraEvent.VideoBitrateResultReceived(convertedBitRate))
    }

    /**
     * Only tells the fragment to stop; isBroadcastingRunning stays true here.
     */
    private fun finishBroadcastingWithoutAnimation() {
        sendEvent(CameraEvent.StopBroadcastingWithoutAnimation)
        sendEvent(CameraEvent.SetTimerView(false))
    }

    /**
     * Builds <filesDir>/<broadcastId>, e.g. id "abc" gives a folder "abc" under the app files
     * directory; an existing folder is reused, and null is returned when mkdir fails.
     */
    private fun getBroadcastFolder(broadcastId: String): File? {
        val folderName = context.filesDir?.absolutePath + "/" + broadcastId
        val newFile = File(folderName)
        return if (newFile.exists()) {
            newFile
        } else {
            if (newFile.mkdir()) {
                newFile
            } else {
                null
            }
        }
    }

    /**
     * Every condition must hold: no phone call, landscape-left, idle, speed test ended, preview
     * started, no earlier auto-broadcast, and a streaming server.
     */
    private fun getCanAutoBroadcast(): Boolean {
        return !isDuringPhoneCall() &&
                isLandscapeLeftMode() && !isBroadcastingRunning && isSpeedTestResultReceived &&
                isPreviewAvailable && !didAutoBroadcastThisSession && getStreamingServer() != null
    }

    private fun getEventId(): String? {
        return broadcastModel?.eventId
    }

    /**
     * Prefers the server stored in the model; otherwise parses the JSON saved in preferences and
     * caches the result in the model. A parse exception is logged and gives null.
     */
    private fun getStreamingServer(): StreamingServerModel? {
        if (broadcastModel?.streamingServer != null) {
            return broadcastModel?.streamingServer
        } else {
            val preferencesHelper = PreferencesHelper.getInstance(context)
            val streamingServerStr = preferencesHelper.streamingServerStr
            var gson = Gson()
            return try {
                val streamingServerModel = gson.fromJson(
                    streamingServerStr,
                    StreamingServerModel::class.java
                )
                broadcastModel?.streamingServer = streamingServerModel
                streamingServerModel
            } catch (ex: Exception) {
                SnappLog.log("VelvatraCameraViewModel-> getStreamingServer-> ERROR: ${ex.message}")
                null
            }
        }
    }

    private fun hideInternetSpeedAnimation() {
        sendEvent(CameraEvent.ShowInternetSpeedAnimation(false))
    }

    private fun isDuringPhoneCall(): Boolean {
        return SharedUtils.isDuringPhoneCall(context)
    }

    private fun isLandscapeLeftMode(): Boolean {
        return currentDeviceOrientation == LANDSCAPE_LEFT_ORIENTATION
    }

    private fun onMajorFailure() {
        sendEvent(CameraEvent.OnMajorFailure)
    }

    /**
     * While the ping test runs, chat is paused and capture disabled.
     */
    private fun onPingTestRunning() {
        setChatFragmentActive(false)
        sendEvent(CameraEvent.EnableCaptureButton(false))
    }

    /**
     * Same path as a successful test minus the bitrate event; callers set
     * isSpeedTestResultReceived first so the button can still become enabled.
     */
    private fun onSpeedTestFailed() {
        setChatFragmentActive(true)
        hideInternetSpeedAnimation()
        checkForOrientationBehaviour()
    }

    /**
     * Removes each listener from the same path it was added to, using the current broadcastId and
     * event id; the stored references are not cleared.
     */
    private fun removeFirebaseListeners() {
        broadcastBlacklistListener?.let { brListener ->
            broadcastId?.let { broadcastId ->
                broadcastingRepository.firebaseDatabaseRef
                    .child("broadcasts")
                    .child(broadcastId)
                    .removeEventListener(brListener)
            }
        }

        eventOverListener?.let { evListener ->
            getEventId()?.let { eventId ->
                broadcastingRepository.firebaseDatabaseRef
                    .child("events")
                    .child(eventId)
                    .removeEventListener(evListener)
            }
        }
    }

    private fun sendEvent(event: CameraEvent) {
        viewModelScope.launch {
            _fragmentChannel.send(event)
        }
    }

    /**
     * Posts StreamCameraEvent.ChatActive on the default EventBus to whatever subscriber handles
     * it.
     */
    private fun setChatFragmentActive(isActive: Boolean) {
        SnappLog.log("VelvatraCameraViewModel-> setChatFragmentActive: isActive: $isActive")
        EventBus.getDefault().post(StreamCameraEvent.ChatActive(isActive))
    }

    /**
     * Chat is paused before each of these dialogs.
     */
    private fun showBadConnectionDialog() {
        setChatFragmentActive(false)
        sendEvent(CameraEvent.ShowBadConnectionDialog)
    }

    private fun showEventOverDialog() {
        setChatFragmentActive(false)
        sendEvent(CameraEvent.ShowEventOverDialog)
    }

    private fun showInternetSpeedAnimation() {
        sendEvent(CameraEvent.ShowInternetSpeedAnimation(true))
    }

    private fun showStreamRemovedByBlacklistDialog() {
        setChatFragmentActive(false)
        sendEvent(CameraEvent.ShowStreamRemovedByBlacklistDialog)
    }

    /**
     * Guards against starting twice only once createRecordingData has set the flag; the button is
     * enabled so the user can stop the broadcast.
     */
    private fun startBroadcastingButtonClicked() {
        if (isBroadcastingRunning) {
            return
        }
        sendEvent(CameraEvent.StartBroadcastingButtonClicked)
        sendEvent(CameraEvent.SetTimerView(true))
        sendEvent(CameraEvent.EnableCaptureButton(true))
    }

    /**
     * The ids may be null; progress comes back through onUploadingSpeedEvent.
     */
    private fun startUploadingSpeedTest() {
        UploadSpeedTestService.startService(
            context,
            broadcastModel?.reporterId,
            broadcastModel?.affiliateId
        )
    }

    /**
     * Resets the timer, prompt and button, while the running flag is cleared later by
     * onFinishBroadcastingAnimationEnded.
     */
    private fun stopBroadcastingButtonClicked() {
        setChatFragmentActive(false)
        sendEvent(CameraEvent.StopBroadcastingButtonClicked)
        sendEvent(CameraEvent.SetTimerView(false))
        sendEvent(CameraEvent.ShowRotatePhoneAnimation(false))
        sendEvent(CameraEvent.EnableCaptureButton(false))
    }

    /**
     * The flag is set first so the Firebase listeners added below can react at once.
     * broadcastModel and the created id must be non-null or the !! throws. OnRecordingDataReady is
     * sent only when a streaming server is known; otherwise the broadcast is still marked running
     * with listeners attached.
     */
    fun createRecordingData() {

        isBroadcastingRunning = true
        setChatFragmentActive(true)
        broadcastId =
            FirebaseUtils.getInstance(context).createBroadcastRecord(broadcastModel!!)

        val broadcastFolder = getBroadcastFolder(broadcastId!!)
        recordingStartMillis = System.currentTimeMillis()

        addFirebaseListener()

        if (getStreamingServer() != null) {
            sendEvent(
                CameraEvent.OnRecordingDataReady(
                    broadcastId!!,
                    broadcastFolder!!.absolutePath
                )
            )
        }
    }

    /**
     * Restarts broadcasting from the dialog only when idle.
     */
    fun onBadConnectionDialogPositiveButtonClicked() {
        if (!isBroadcastingRunning) {
            startBroadcastingButtonClicked()
        }
    }

    /**
     * A phone call takes precedence; otherwise the button toggles between start and stop.
     */
    fun onCaptureButtonClicked() {
        if (isDuringPhoneCall()) {
            sendEvent(CameraEvent.DuringPhoneCall)
            return
        }

        if (isBroadcastingRunning) {
            stopBroadcastingButtonClicked()
        } else {
            startBroadcastingButtonClicked()
        }
    }

    /**
     * Detaches Firebase listeners and destroys the shared CameraViewHelper instance.
     */
    override fun onCleared() {
        super.onCleared()
        removeFirebaseListeners()
        CameraViewHelper.INSTANCE.destroy()
    }

    fun onDisplayOrientationChanged(currentDeviceOrientation: Int) {
        this.currentDeviceOrientation = currentDeviceOrientation
        checkForOrientationBehaviour()
    }

    /**
     * The flag is cleared before the orientation check so it treats the screen as idle. Duration
     * is now minus the start, e.g. started at 1000 and ended at 61000 gives 60000 ms, queued with
     * the event and broadcast ids before listeners are removed.
     */
    fun onFinishBroadcastingAnimationEnded() {
        isBroadcastingRunning = false
        checkForOrientationBehaviour()
        setChatFragmentActive(true)
        val recordingDuration = System.currentTimeMillis() - recordingStartMillis
        broadcastingRepository.queueBroadcastHandlerService(
            getEventId(),
            broadcastId,
            recordingDuration
        )
        removeFirebaseListeners()
    }

    /**
     * Leaving the screen stops a running broadcast without the animation.
     */
    fun onFragmentPause() {
        if (isBroadcastingRunning) {
            finishBroadcastingWithoutAnimation()
        }
    }

    /**
     * Only a lost network acts; regaining it sends nothing.
     */
    fun onNetworkEventReceived(event: NetworkMonitorEvent.OnNetworkEvent) {
        if (!event.isNetworkAvailable) {
            showBadConnectionDialog()
        }
    }

    fun onPingTestFailed() {
        sendEvent(CameraEvent.EnableCaptureButton(false))
    }

    /**
     * Stores the server from the event so getStreamingServer returns it, and enables capture
     * regardless of orientation.
     */
    fun onPingTestFinished(event: UploadingSpeedEvent.OnPingTestFinished) {
        SnappLog.log("VelvatraCameraViewModel-> onPingTestFinished-> event: $event")
        val canStartSpeedTest = event.doesSpeedTestNeeded

        broadcastModel?.streamingServer = event.streamingServer
        sendEvent(CameraEvent.EnableCaptureButton(true))
    }

    /**
     * Does not run the auto-broadcast check itself; the next orientation check picks it up.
     */
    fun onPreviewStarted() {
        SnappLog.log("VelvatraCameraViewModel-> onPreviewStarted")
        isPreviewAvailable = true
    }

    /**
     * Singleton events are matched with == and data events with is; null or unmatched events are
     * ignored. A failed or cancelled speed test takes the same path as a completed one except that
     * no bitrate is sent.
     */
    fun onUploadingSpeedEvent(event: UploadingSpeedEvent?) {
        SnappLog.log("VelvatraCameraViewModel-> onUploadingSpeedEvent-> Event: $event")

        if (event == UploadingSpeedEvent.OnPingTestRunning) {
            onPingTestRunning()
            showInternetSpeedAnimation()
        } else if (event == UploadingSpeedEvent.OnPingTestFailed) {
            onPingTestFailed()
        } else if (event is UploadingSpeedEvent.OnPingTestFinished) {
            onPingTestFinished(event)
        } else if (event is UploadingSpeedEvent.OnSpeedTestRunning) {
            showInternetSpeedAnimation()
        } else if (event == UploadingSpeedEvent.OnSpeedTestFailed) {
            isSpeedTestResultReceived = true
            onSpeedTestFailed()
        } else if (event is UploadingSpeedEvent.OnSpeedTestFinished) {
            isSpeedTestResultReceived = true
            doWhenSpeedTestFinishedSuccessfully(
                event.videoEncodingBitRate
            )

        } else if (event == UploadingSpeedEvent.OnSpeedTestCanceled) {
            isSpeedTestResultReceived = true
            onSpeedTestFailed()
        }
    }
}
