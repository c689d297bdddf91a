/*
 * Hands its views to the inherited broadcast fields in onCreate, including the binding that
 * GoCoderSDKActivityBase reads. It then collects streaming-server events from the view model for
 * as long as the activity exists. A tap on an idle broadcast asks the view model for a server.
 * Loading events drive the spinner, and a retrieved server leads to startBroadcastOnServer.
 * Failures only show a message in the status view.
 */
package tv.velvatra.lib.ui.activities.broadcasting

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import tv.velvatra.lib.R
import tv.velvatra.lib.databaseTypes.StreamingServer
import tv.velvatra.lib.databinding.ActivityWowzaCameraBinding
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.lib.viewModels.BroadcastingActivityViewModel

/**
 * The GoCoder (Wowza) broadcast screen, opened with the extras "EVENT_ID" and "address". The
 * broadcast button first looks for the closest streaming server (the speed-test spinner shows
 * meanwhile), then records the broadcast in Firebase and starts it; pressed again, it ends the
 * broadcast after the finalizing countdown. The chat overlay shows once the broadcast runs.
 */
class WowzaCameraActivity : CameraActivityBase() {

    /**
     * Scoped to this activity, so the view model survives configuration changes.
     */
    private val broadcastingActivityViewModel: BroadcastingActivityViewModel by viewModels()

    private lateinit var binding: ActivityWowzaCameraBinding

    private var address: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWowzaCameraBinding.inflate(layoutInflater)
        // Must be set here, before the first onResume, because the base class uses this binding.
        mWowzaCameraActivity = binding
        setContentView(binding.root)

        // Either extra is null when absent and is passed on unchecked to Firebase and
        // setBroadcastIsOver.
        eventId = intent.getStringExtra("EVENT_ID")
        address = intent.getStringExtra("address")

        mBtnBroadcast = binding.icBroadcast
        mBtnSwitchCamera = binding.icSwitchCamera
        mBtnTorch = binding.icTorch
        mTimerView = binding.txtTimer
        mImgExit = binding.icExit
        progressBarFinalizingVideo = binding.finalizingVideoProgress
        rlFinalizingVideo = binding.rlFinalizingVideo
        speedTestProgressWrapper = binding.speedTestProgressWrapper
        speedTestProgressGif = binding.speedTestProgressGif
        // The chat stays hidden until canShowChatFragment is called.
        binding.chatFragmentFrame.visibility = View.GONE

        binding.icBroadcast.setOnClickListener { onBroadcastClicked(it) }
        binding.icExit.setOnClickListener { onExitClicked() }
        binding.icSwitchCamera.setOnClickListener {
            mWZCameraView?.switchCamera()
            syncUIControlState()
        }
        binding.icTorch.setOnClickListener {
            // The button shows the state read back from the camera, so it stays accurate if the
            // camera refuses the change.
            val camera = mWZCameraView?.camera ?: return@setOnClickListener
            camera.setTorchOn(!camera.isTorchOn)
            mBtnTorch.setState(camera.isTorchOn)
        }

        lifecycleScope.launch {
            // Launched without repeatOnLifecycle, so events are also handled while the activity is
            // stopped.
            broadcastingActivityViewModel.streamingServerEvent.collect { event ->
                when (event) {
                    is BroadcastingActivityViewModel.StreamingServerEvent.LoadingData ->
                        if (event.isLoading) showSpeedTestSpinner() else hideSpeedTestSpinner()
                    is BroadcastingActivityViewModel.StreamingServerEvent.StreamingServerRetrieved ->
                        startBroadcastOnServer(event.streamingServer)
                    is BroadcastingActivityViewModel.StreamingServerEvent.Failure ->
                        mStatusView?.setErrorMessage(event.failure.errorMessage)
                    is BroadcastingActivityViewModel.StreamingServerEvent.NetworkError ->
                        mStatusView?.setErrorMessage(getString(R.string.velvatra_Check_your_internet_connection))
                }
            }
        }
    }

    private fun onBroadcastClicked(view: View) {
        // getBroadcast is a Java method, so a null result is handled here by ignoring the tap.
        val broadcast = getBroadcast() ?: return
        if (broadcast.status.isIdle) {
            broadcastingActivityViewModel.startStreamingServerFlow()
        } else {
            setBroadcastIsOverWithDelay(broadcastId, eventId)
        }
    }

    private fun showSpeedTestSpinner() {
        isSpeedTestProgressOnDisplay = true
        speedTestProgressWrapper.visibility = View.VISIBLE
        // Disabled so that a second tap cannot start another server lookup while one is running.
        mBtnBroadcast.isEnabled = false
    }

    /**
     * Records the broadcast under a new id, with the server's address as host when one was found,
     * and starts it with that id as the stream name.
     */
    private fun startBroadcastOnServer(server: StreamingServer?) {
        val firebaseUtil = FirebaseUtil.getInstance(this)
        // push() creates a new unique key on the client; if no key comes back, nothing is recorded
        // or started.
        val newBroadcastId = firebaseUtil.firebaseDatabase.child("broadcasts").push().key ?: return
        broadcastId = newBroadcastId
        // Without a server address, the host from the stored Wowza config, set in the base
        // onCreate, stays in place.
        server?.streamingServer?.let { broadcastConfig.hostAddress = it }
        // The stream name equals the Firebase broadcast id, so the stored record and the stream
        // share one id.
        broadcastConfig.streamName = newBroadcastId
        firebaseUtil.createBroadcast(eventId, newBroadcastId, broadcastConfig, address, server)
        onToggleBroadcast(binding.icBroadcast)
    }

    private fun onExitClicked() {
        // Unlike the broadcast button, this ends the broadcast at once, without the finalizing
        // delay. finish() runs whether or not a broadcast was active.
        if (!getBroadcast().status.isIdle) {
            setBroadcastIsOver(broadcastId, eventId)
            endBroadcast()
        }
        finish()
    }

    override fun canShowChatFragment() {
        binding.chatFragmentFrame.visibility = View.VISIBLE
    }

    override fun forceHideChatFragment() {
        binding.chatFragmentFrame.visibility = View.GONE
    }
}
