/*
 * Runs the live-broadcast camera screen: it lays controls over a CameraView, passes user actions
 * and camera callbacks to VelvatraCameraViewModel, and applies the view model's CameraEvent stream
 * back to the views. onViewCreated takes cameraView from the binding and runs afterInit, which
 * sets default view state, wires listeners, starts collecting fragmentChannel and finally
 * initializes the camera with this fragment as its callback. A broadcast starts when the capture
 * button goes to the view model, StartBroadcastingButtonClicked comes back, and
 * OnRecordingDataReady then arms the recorder; stopping either plays the finishing animation or
 * jumps straight to the final stop step. Back press, the exit button, dialog exit buttons and
 * major failure all leave through sendExitActivityEvent, and the fragment listens on the default
 * EventBus for UploadingSpeedEvent between onStart and onStop.
 */
package tv.velvatra.stream.camera2.video.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import io.sentry.Sentry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.cameraView.CameraApi
import tv.velvatra.stream.camera2.video.cameraView.CameraView
import tv.velvatra.stream.camera2.video.cameraView.CameraViewConfig
import tv.velvatra.stream.camera2.video.cameraView.enums.ESurfaceType
import tv.velvatra.stream.camera2.video.customViews.FinishingBroadcastingView
import tv.velvatra.stream.camera2.video.databinding.FragmentStreamingCameraBinding
import tv.velvatra.stream.camera2.video.ffmpeg.FFmpeg
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.camera2.video.services.UploadSpeedTestService
import tv.velvatra.stream.camera2.video.viewModels.VelvatraCameraViewModel
import tv.velvatra.stream.camera2.video.viewModels.VelvatraCameraViewModel.CameraEvent
import tv.velvatra.stream.firebase.events.StreamCameraEvent
import tv.velvatra.stream.firebase.utils.SharedUtils
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Implements CameraView.CameraViewCallback, so the camera view reports preview start, orientation
 * changes, camera count, flash support and single taps back to this fragment.
 */
@RequiresApi(Build.VERSION_CODES.M)
class VelvatraCameraFragment: Fragment(), CameraView.CameraViewCallback {

    /**
     * Keeps the last generic dialog, so a new request is dropped while that dialog is still
     * showing instead of stacking a second one.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Kept apart from alertDialog, so a bad-connection dialog is checked only against itself and
     * can appear while a generic dialog is up.
     */
    private var alertDialogBadConnection: AlertDialog? = null

    private var _binding: FragmentStreamingCameraBinding? = null

    /**
     * Assigned in onCreateView; every view access in this class goes through it, so calling any of
     * these methods before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentStreamingCameraBinding

    /**
     * Assigned in onViewCreated from the binding, before afterInit runs, because the click
     * listeners and initVelvatraCamera both use it.
     */
    internal lateinit var cameraView: CameraView

    private val velvatraCameraViewModel : VelvatraCameraViewModel by viewModels()

    /**
     * initVelvatraCamera runs last, so default states and listeners are already in place when the
     * camera starts calling back; any exception thrown here is caught in onViewCreated.
     */
    private fun afterInit() {
        SnappLog.log("VelvatraCameraFragment-> afterInit")
        setViewsDefaultBehaviour()
        setAppLogo()
        setViewsClickListeners()
        subscribeToViewModel()
        initVelvatraCamera()
    }

    /**
     * Final stop step, reached from the finishing animation's end callback or directly on
     * StopBroadcastingWithoutAnimation. It hides the finishing view, which clears that overlay
     * from isShowingAnimationView, then stops the recorder and restores the controls.
     */
    internal fun continueStopRecordingAfterFinishingViewEnded() {
        SnappLog.log("VelvatraCameraFragment-> continueStopRecordingAfterFinishingViewEnded")
        setNotRecordingViewsStyle()
        binding.finishingBroadcastingView.visibility = View.GONE
        velvatraCameraViewModel.onFinishBroadcastingAnimationEnded()
        // Undoes the SCREEN_ORIENTATION_LOCKED set in startRecordingButtonClicked.
        setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        cameraView.stopRecording()
        binding.captureButton.isChecked = false
        enableCameraForBroadcastingStyle()
    }

    /**
     * Blocks camera switching and torch changes while the finishing animation plays, so the camera
     * can't change during the stop.
     */
    private fun disableCameraForBroadcastingStyle() {
        SnappLog.log("VelvatraCameraFragment-> disableCameraForBroadcastingStyle")
        binding.icSwitchCamera.isEnabled = false
        binding.icTorch.isEnabled = false
        binding.captureButton.isChecked = false
    }

    private fun doOnBackPressed() {
        sendExitActivityEvent()
    }

    /**
     * Exits first, and shows the long toast only when SharedUtils.isDebug returns true for this
     * context.
     */
    internal fun doOnMajorFailure() {
        sendExitActivityEvent()
        if (SharedUtils.isDebug(requireContext())) {
            Toast.makeText(requireContext(), "SOMETHING WENT WRONG - BROADCAST EVENT IS EMPTY", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * With Camera1 the switch button is also made visible again, undoing the INVISIBLE set when
     * recording data became ready; with other APIs its visibility is left as it is, which may be
     * GONE from the camera-count callbacks.
     */
    private fun enableCameraForBroadcastingStyle() {
        SnappLog.log("VelvatraCameraFragment-> enableCameraForBroadcastingStyle")
        binding.icSwitchCamera.isEnabled = true
        binding.icTorch.isEnabled = true
        if (cameraView.cameraViewConfig.cameraApi == CameraApi.CAMERA1) {
            binding.icSwitchCamera.visibility = View.VISIBLE
        }
    }

    /**
     * An overlay overrides the argument: enableCaptureButton(true) while internetSpeedView is
     * VISIBLE still leaves the button disabled at alpha 0.3. Hiding the overlay later does not
     * re-enable it; another call is needed.
     */
    internal fun enableCaptureButton(enabled: Boolean) {
        if (!enabled || isShowingAnimationView()) {
            binding.captureButton.isEnabled = false
            binding.captureButton.isFocusable = false
            binding.captureButton.alpha = 0.3f
        } else {
            binding.captureButton.isEnabled = true
            binding.captureButton.isFocusable = true
            binding.captureButton.alpha = 1f
        }
    }



    /**
     * The surface type is fixed to SURFACE_VIEW. broadcastModel!! throws if the view model has no
     * model, and onViewCreated's catch then reports the error and finishes the activity.
     */
    private fun initVelvatraCamera() {
        val cameraViewConfig =
            CameraViewConfig.Builder.setSurfaceType(ESurfaceType.SURFACE_VIEW)
                .build(requireActivity(), velvatraCameraViewModel.broadcastModel!!, viewLifecycleOwner)
        cameraView.initVelvatraCamera(cameraViewConfig, this)
    }



    /**
     * Only the internet-speed and finishing overlays count; the rotate-phone view does not block
     * back press or the capture button.
     */
    private fun isShowingAnimationView(): Boolean {
        return binding.internetSpeedView.visibility == View.VISIBLE || binding.finishingBroadcastingView.visibility == View.VISIBLE
    }

    private fun onExitButtonClicked() {
        sendExitActivityEvent()
    }

    /**
     * Stops the upload speed test service before posting the exit event, so the service is stopped
     * on every exit path.
     */
    private fun sendExitActivityEvent() {
        UploadSpeedTestService.stopService(requireContext())
        sendStreamingEvent(StreamCameraEvent.OnExitButtonClicked)
    }

    /**
     * Posts to the default EventBus, the same bus this fragment registers on in onStart.
     */
    private fun sendStreamingEvent(event: StreamCameraEvent) {
        EventBus.getDefault().post(event)
    }

    /**
     * activity is null-safe here, so a detached fragment just skips the orientation request.
     */
    private fun setActivityOrientation(orientation: Int) {
        this.activity?.requestedOrientation = orientation
    }

    /**
     * Uses the host application's icon; a value of 0 means the application declares none, so the
     * layout's own image stays.
     */
    private fun setAppLogo() {
        val resId = requireActivity().applicationInfo.icon
        if (resId != 0) {
            binding.imgAppLogo.setImageResource(resId)
        }
    }

    private fun setNotRecordingViewsStyle() {
        binding.icExit.visibility = View.VISIBLE
    }

    private fun setViewsClickListeners() {
        binding.icExit.setOnClickListener {
            onExitButtonClicked()
        }
        binding.icSwitchCamera.setOnClickListener {
            cameraView.switchCamera()
        }
        // The icon's state is flipped first and then read back, so the flash mode always follows
        // what the icon shows.
        binding.icTorch.setOnClickListener {
            binding.icTorch.toggleState()
            cameraView.toggleFlashMode(binding.icTorch.isOn())
        }
        // Starting or stopping is not done here; the view model decides and replies with
        // StartBroadcastingButtonClicked or StopBroadcastingButtonClicked.
        binding.captureButton.setOnClickListener {
            velvatraCameraViewModel.onCaptureButtonClicked()
        }
    }

    private fun setViewsDefaultBehaviour() {
        setNotRecordingViewsStyle()
        binding.imgZoomOut.visibility = View.GONE
        binding.icTorch.setState(false)
        binding.icSwitchCamera.visibility = View.VISIBLE
    }

    /**
     * Returns early if this dialog is already showing; otherwise builds a fresh dialog each time.
     * "Try again" hands control back to the view model, and "go back" exits the screen.
     */
    internal fun showBadConnectionDialog() {

        if (alertDialogBadConnection != null) {
            if (alertDialogBadConnection!!.isShowing) return
        }

        alertDialogBadConnection = AlertDialog.Builder(requireContext()).create()

        with (alertDialogBadConnection!!) {

            setTitle(getString(R.string.velvatra_dialog_title_bad_connection))
            setMessage(getString(R.string.velvatra_dialog_message_bad_connection))

            setButton(
                AlertDialog.BUTTON_POSITIVE, getString(R.string.velvatra_try_again)
            ) { dialog, _ ->
                dialog.dismiss()
                velvatraCameraViewModel.onBadConnectionDialogPositiveButtonClicked()
            }

            setButton(
                AlertDialog.BUTTON_NEGATIVE, getString(R.string.velvatra_go_back)
            ) { dialog, _ ->
                dialog.dismiss()
                sendExitActivityEvent()
            }

            // Not cancelable, so back or an outside touch can't dismiss it; the user has to pick a
            // button. It is shown only while the activity is not finishing.
            setCancelable(false)
            if (!requireActivity().isFinishing) {
                try {
                    show()
                } catch (e: Exception) {
                }
            }
        }
    }

    internal fun showEventOverDialog() {
        val title = getString(R.string.velvatra_dialog_title_event_ended)
        val message = getString(R.string.velvatra_dialog_message_event_ended)
        val positiveButtonText =
            getString(R.string.velvatra_dialog_event_over_positive_button)
        showGenericAlertDialog(title, message, positiveButtonText)
    }

    /**
     * While the finishing view is visible, isShowingAnimationView is true, so back press is
     * ignored and the capture button stays disabled until the progress bar calls back.
     */
    private fun showFinishingBroadcastingAnimation() {
        binding.finishingBroadcastingView.visibility = View.VISIBLE
        binding.finishingBroadcastingView.startProgressBar(object : FinishingBroadcastingView.Callback {
            override fun onProgressBarEnded() {
                continueStopRecordingAfterFinishingViewEnded()
            }
        })
    }

    /**
     * Every generic dialog has one button, and that button exits the screen.
     */
    internal fun showGenericAlertDialog(title: String, message: String, positiveButtonText: String) {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) return
        }

        alertDialog = AlertDialog.Builder(requireContext()).create()

        with (alertDialog!!) {

            setTitle(title)
            setMessage(message)

            setButton(
                AlertDialog.BUTTON_POSITIVE, positiveButtonText
            ) { dialog, _ ->
                dialog.dismiss()
                sendExitActivityEvent()
            }

            setCancelable(false)
            if (!requireActivity().isFinishing) {
                try {
                    show()
                } catch (e: Exception) {
                }
            }
        }
    }
    /**
     * Showing hides the rotate-phone view and disables capture first; hiding does not re-enable
     * capture, which is left to a later EnableCaptureButton event.
     */
    internal fun showInternetSpeedAnimation(show : Boolean) {
        if (show) {
            showRotatePhoneAnimation(false)
            enableCaptureButton(false)
            binding.internetSpeedView.visibility = View.VISIBLE
        } else {
            binding.internetSpeedView.visibility = View.GONE
        }
    }

    /**
     * While an overlay is visible the rotate view is forced to GONE and its message is not
     * touched. Otherwise visibility follows show, and a null or empty message falls back to the
     * default rotate-device string, e.g. showRotatePhoneAnimation(true) shows that default text.
     */
    internal fun showRotatePhoneAnimation(show: Boolean, message: String? = null) {

        if (isShowingAnimationView()) {
            binding.rotatePhoneAnimationView.visibility = View.GONE
            return
        }

        if (show) {
            binding.rotatePhoneAnimationView.visibility = View.VISIBLE
        } else {
            binding.rotatePhoneAnimationView.visibility = View.GONE
        }

        if (message.isNullOrEmpty()) {
            binding.rotatePhoneAnimationView.setMessage(getString(R.string.velvatra_rotate_device_to_start_broadcasting))
        } else {
            binding.rotatePhoneAnimationView.setMessage(message)
        }
    }

    internal fun showStreamRemovedDialog() {
        val title = getString(R.string.velvatra_dialog_title_stream_removed)
        val message = getString(R.string.velvatra_dialog_message_stream_removed)
        val positiveButtonText = getString(R.string.velvatra_dialog_stream_remove_positive_button)
        showGenericAlertDialog(title, message, positiveButtonText)
    }

    /**
     * Passes the broadcast folder path to the camera view, the second half of starting that began
     * in startRecordingButtonClicked.
     */
    internal fun startRecordingAfterBroadcastingDataCompleted(ready : CameraEvent.OnRecordingDataReady) {
        cameraView.readyToRecord(ready.broadcastFolderAbsolutePath)
        if (cameraView.cameraViewConfig.cameraApi == CameraApi.CAMERA1) {
            // With Camera1 the switch button is made invisible, keeping its place in the layout.
            binding.icSwitchCamera.visibility = View.INVISIBLE
        }
    }

    /**
     * Asks the view model to create recording data, which later returns as OnRecordingDataReady,
     * hides exit so the screen can't be left that way mid-broadcast, and locks orientation for the
     * recording.
     */
    internal fun startRecordingButtonClicked() {
        cameraView.startRecordingButtonClicked()
        velvatraCameraViewModel.createRecordingData()
        binding.icExit.visibility = View.GONE
        setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        binding.captureButton.isChecked = true
    }

    internal fun startTimerView(start : Boolean) {
        if (start) {
            binding.timerView.startTimer()
            binding.timerView.visibility = View.VISIBLE
        } else {
            binding.timerView.stopTimer()
            binding.timerView.visibility = View.GONE
        }
    }

    internal fun stopRecordingWithFinishingAnimation() {
        SnappLog.log("VelvatraCameraFragment-> stopRecordingWithFinishingAnimation")
        disableCameraForBroadcastingStyle()
        showFinishingBroadcastingAnimation()
    }

    /**
     * Runs on the fragment's lifecycleScope, so collecting pauses while the fragment is below
     * STARTED and ends when it is destroyed. Events are handled one at a time in the order they
     * arrive.
     */
    private fun subscribeToViewModel() {
        lifecycleScope.launchWhenStarted {
            velvatraCameraViewModel.fragmentChannel.collect { event ->
                SnappLog.log("VelvatraCameraFragment-> EVENT: " + event)
                // Events that carry data are matched with is; events with no data are matched with
                // ==.
                if (event is CameraEvent.ShowInternetSpeedAnimation) {
                    showInternetSpeedAnimation(event.isNeedToShow)
                } else if (event is CameraEvent.ShowRotatePhoneAnimation) {
                    // The event's message is a string resource id resolved here; when it is null,
                    // the default rotate message is used.
                    event.message?.let {
                        showRotatePhoneAnimation(event.isNeedToShow, getString(it))
                    } ?: showRotatePhoneAnimation(event.isNeedToShow)
                } else if (event is CameraEvent.VideoBitrateResultReceived) {
                    cameraView.updateVideoBitrate(event.videoEncodingBitRate)
                } else if (event is CameraEvent.StartBroadcastingButtonClicked) {
                    startRecordingButtonClicked()
                } else if (event is CameraEvent.StopBroadcastingButtonClicked) {
                    stopRecordingWithFinishingAnimation()
                } else if (event is CameraEvent.StopBroadcastingWithoutAnimation) {
                    continueStopRecordingAfterFinishingViewEnded()
                } else if (event is CameraEvent.EnableCaptureButton) {
                    enableCaptureButton(event.isEnabled)
                } else if (event is CameraEvent.OnRecordingDataReady) {
                    startRecordingAfterBroadcastingDataCompleted(event)
                } else if (event == CameraEvent.ShowBadConnectionDialog) {
                    showBadConnectionDialog()
                } else if (event == CameraEvent.ShowStreamRemovedByBlacklistDialog) {
                    showStreamRemovedDialog()
                } else if (event == CameraEvent.ShowEventOverDialog) {
                    showEventOverDialog()
                } else if (event == CameraEvent.OnMajorFailure) {
                    doOnMajorFailure()
                } else if (event is CameraEvent.SetTimerView) {
                    startTimerView(event.shouldStart)
                } else if (event == CameraEvent.DuringPhoneCall) {
                    showGenericAlertDialog(
                        getString(R.string.velvatra_dialog_title_streaming_during_phone_call),
                        getString(R.string.velvatra_dialog_message_streaming_during_phone_call),
                        getString(R.string.velvatra_dialog_button_streaming_during_phone_cal)
                    )
                }
            }
        }
    }



    companion object {
        private const val MIN_REQUIRED_RECORDING_TIME_MILLIS: Long = 3_000
    }

    /**
     * When the current facing has no flash, the torch is also reset to off, so it does not come
     * back still showing on.
     */
    override fun isFlashAvailableForCameraFacing(availableForFacing: Boolean) {
        if(availableForFacing) {
            binding.icTorch.visibility = View.VISIBLE
        } else {
            binding.icTorch.visibility = View.GONE
            binding.icTorch.setState(false)
        }
    }

    /**
     * The back callback is registered with this fragment as owner, so the dispatcher removes it
     * when the fragment is destroyed. Back is ignored while an overlay is showing, and otherwise
     * exits the screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        SnappLog.log("VelvatraCameraFragment-> onAttach")

        requireActivity().onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    SnappLog.log("VelvatraCameraFragment-> handleOnBackPressed-> isShowingAnimationView: " + isShowingAnimationView())

                    if (isShowingAnimationView()) return
                    doOnBackPressed()
                }
            }
        )
    }

    /**
     * Inflates without attaching to the container, and switches the host window's pixel format to
     * TRANSLUCENT.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStreamingCameraBinding.inflate(inflater, container, false)
        activity?.window?.setFormat(PixelFormat.TRANSLUCENT)
        return binding.root
    }

    /**
     * Clears the FFmpeg instance obtained for this context when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        SnappLog.log("VelvatraCameraFragment-> onDestroy -> LIFECYCLE")
        FFmpeg.getInstance(requireContext()).clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SnappLog.log("VelvatraCameraFragment-> onDestroyView -> LIFECYCLE")
        _binding = null
    }

    /**
     * Orientation changes go only to the view model, which answers with events such as
     * ShowRotatePhoneAnimation.
     */
    override fun onDisplayOrientationChanged(orientation: Int) {
        SnappLog.log("VelvatraCameraFragment-> onDisplayOrientationChanged: $orientation")
        velvatraCameraViewModel.onDisplayOrientationChanged(orientation)
    }

    /**
     * With no camera, or only one, there is nothing to switch to, so the switch button is removed
     * from the layout.
     */
    override fun onNoAvailableCameras() {
        binding.icSwitchCamera.visibility = View.GONE
    }

    override fun onOnlyOneCameraAvailable() {
        binding.icSwitchCamera.visibility = View.GONE
    }

    /**
     * Tells the view model when the fragment pauses; what happens to a running broadcast is up to
     * the view model.
     */
    override fun onPause() {
        super.onPause()
        SnappLog.log("VelvatraCameraFragment-> onPause -> LIFECYCLE")
        velvatraCameraViewModel.onFragmentPause()
    }

    override fun onPreviewStarted() {
        SnappLog.log("VelvatraCameraFragment-> onPreviewStarted")
        velvatraCameraViewModel.onPreviewStarted()
    }

    override fun onResume() {
        super.onResume()
        SnappLog.log("VelvatraCameraFragment-> onResume -> LIFECYCLE")
    }

    /**
     * Single taps are not handled here; they go out on the EventBus for other listeners.
     */
    override fun onSingleTap(e: MotionEvent) {
        SnappLog.log("VelvatraCameraFragment-> SINGLE TAP!")
        sendStreamingEvent(StreamCameraEvent.OnSingleTapDetected)
    }

    /**
     * Registered on the EventBus only between onStart and onStop, so speed events arriving while
     * stopped are not delivered here.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers on the main thread, so the view model call and any UI changes it
     * triggers run there; a null event is passed on unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadingSpeedEvent(event: UploadingSpeedEvent?) {
        velvatraCameraViewModel.onUploadingSpeedEvent(event)
    }

    /**
     * Any exception during setup is sent to Sentry and the activity is finished instead of leaving
     * a half-built screen.
     */
    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SnappLog.log("VelvatraCameraFragment-> onViewCreated -> LIFECYCLE")
        cameraView = binding.cameraView
        try {
            afterInit()
        } catch (e: Exception) {
            SnappLog.log("VelvatraCameraFragment-> INIT ERROR!!!!!!!!! APP CRASH WHILE INIT")
            Sentry.captureException(e)
            requireActivity().finish()
        }
    }
}
