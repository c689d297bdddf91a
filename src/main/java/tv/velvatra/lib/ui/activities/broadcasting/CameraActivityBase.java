/*
 * Runs a camera broadcasting screen: it plugs a GoCoder camera preview and audio device into the
 * broadcast config, keeps the buttons, timer and status view in step with the streamer's state,
 * and records each broadcast's lifecycle in Firebase. onResume first runs initUIControls and
 * initGoCoderDevices once each, then configures and starts the preview. SDK status callbacks go
 * through onWZStatus into handleStartStop on the main looper. The flags isBroadcastAdded and
 * isBroadcastAborted are shared between the Firebase registration that runs five seconds after
 * RUNNING and setBroadcastIsOver. As a result, a broadcast ended before it was registered is
 * marked over instead of being added to its event.
 */
package tv.velvatra.lib.ui.activities.broadcasting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.firebase.database.ValueEventListener;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.graphics.WZColor;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import tv.velvatra.lib.R;
import tv.velvatra.lib.config.ConfigPrefs;
import tv.velvatra.lib.customViews.MultiStateButton;
import tv.velvatra.lib.customViews.StatusView;
import tv.velvatra.lib.customViews.TimerView;
import tv.velvatra.lib.monitorNetwork.ListenToABRChanges;
import tv.velvatra.lib.monitorNetwork.UploadBandwidthSampler;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Registers itself as the camera view's preview listener in initUIControls; the preview callbacks
 * below do nothing.
 */
public abstract class CameraActivityBase extends GoCoderSDKActivityBase implements WZCameraView.PreviewStatusListener
{
    /**
     * Milliseconds. It sets the wait before Firebase registration after RUNNING and the wait
     * before a delayed end. It is also the limit of the finalizing progress counter, which grows
     * by 100 per tick, so 50 ticks of 100 ms fill the 5000-max bar in about the same five seconds.
     */
    final int STARTSTOP_DELAY_TIME = 5000;
    /**
     * Set true whenever the broadcast is marked over, and reset to false on every status update in
     * handleStartStop.
     */
    protected boolean streamEnded = false;
    protected String broadcastId;
    protected String eventId;
    /**
     * Detached in setBroadcastIsOver only when it is non-null and the broadcast id is non-empty.
     */
    protected ValueEventListener broadcastBlacklistListener;
    protected ImageView mImgExit;
    protected MultiStateButton mBtnBroadcast = null;
    protected MultiStateButton mBtnSettings = null;
    protected StatusView mStatusView = null;
    protected TimerView mTimerView = null;
    protected MultiStateButton mBtnSwitchCamera = null;
    protected MultiStateButton mBtnTorch = null;
    protected WZCameraView mWZCameraView = null;
    protected WZAudioDevice mWZAudioDevice = null;
    /**
     * Detached in setBroadcastIsOver only when it is non-null and the event id is non-empty.
     */
    protected ValueEventListener eventOverListener;
    protected ProgressBar progressBarFinalizingVideo;
    protected RelativeLayout rlFinalizingVideo;
    protected RelativeLayout speedTestProgressWrapper;
    /**
     * When non-null, a delayed end is handed to its signalVideoShutdown instead of calling
     * endBroadcast and hiding the dialog here.
     */
    ListenToABRChanges abrHandler;
    protected ImageView speedTestProgressGif;

    private static final String TAG = "CameraActivityBase";
    /**
     * Frame size applied to the camera view on every resume, not only the first.
     */
    private static final int FRAME_WIDTH = 1920;
    private static final int FRAME_HEIGHT = 1080;

    /**
     * Stays false when the SDK or permissions are missing, so onResume retries device setup on the
     * next resume.
     */
    private boolean mDevicesInitialized = false;
    /**
     * Set once initUIControls has looked up the views, so later resumes skip the lookups.
     */
    private boolean mUIInitialized = false;

    /**
     * Set when a broadcast is ended before its delayed registration has run. That pending
     * registration then writes isOver instead of adding the broadcast, and clears this flag; a new
     * start also clears it.
     */
    protected boolean isBroadcastAborted = false;

    /**
     * Shut down at STOPPING. A shut-down executor accepts no new tasks.
     */
    final ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
    /**
     * True once the delayed registration after RUNNING has run, reset at STOPPING.
     * setBroadcastIsOver uses it to choose between marking the broadcast over and flagging an
     * abort.
     */
    private boolean isBroadcastAdded = false;

    protected boolean isDeterminateProgressOnDisplay = false;
    protected boolean isSpeedTestProgressOnDisplay = false;
    /**
     * Progress counter from 0 up to STARTSTOP_DELAY_TIME, written by the worker thread in
     * setBroadcastIsOverWithDelay and reset to 0 by hideFinalizingVideoDialog.
     */
    private int determinateProgressStatus = 0;

    /**
     * Posts all work to the main looper so window flags and views are changed on the UI thread.
     * The add path uses the broadcastId parameter, while the isOver path reads the field of the
     * same name.
     */
    private void handleStartStop(WZStatus goCoderStatus, final String broadcastId)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // The chat fragment is offered only at RUNNING, the same state that schedules the
                // Firebase add below.
                if (goCoderStatus.getState() == WZState.RUNNING)
                    canShowChatFragment();

                if (goCoderStatus.isRunning())
                {
                    // Keeps the screen on only while streaming; the idle branch clears the flag
                    // again.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CameraActivityBase.this);
                    // Saves the current broadcast config's host settings to the default
                    // preferences.
                    ConfigPrefs.storeAutoCompleteHostConfig(sharedPrefs, mWZBroadcastConfig);
                }
                else if (goCoderStatus.isIdle())
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    syncUIControlState();
                }

                // Update the status view and controls
                if (mStatusView != null)
                {
                    mStatusView.setStatus(goCoderStatus);
                }

                syncUIControlState(goCoderStatus);
                streamEnded = false;

                // Registration happens only on an error-free RUNNING status. Example: RUNNING
                // arrives at t; if the user ends the stream at t+2s, setBroadcastIsOver sees
                // isBroadcastAdded false and sets isBroadcastAborted. At t+5s this runnable then
                // writes broadcasts/<id>/isOver=true instead of adding the broadcast. Either way
                // isBroadcastAdded becomes true.
                if (goCoderStatus.getLastError() == null && goCoderStatus.getState() == WZState.RUNNING)
                {
                    //-- handle the logic of adding/aborting created broadcasts
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isBroadcastAborted)
                            {
                                FirebaseUtil.getInstance(CameraActivityBase.this)
                                        .getFirebaseDatabase()
                                        .child("broadcasts")
                                        .child(CameraActivityBase.this.broadcastId)
                                        .child("isOver")
                                        .setValue(true);

                                isBroadcastAborted = false;
                            }
                            else
                            {
                                FirebaseUtil.getInstance(CameraActivityBase.this).addBroadcastToEvent(eventId, broadcastId);
                            }
                            isBroadcastAdded = true;
                        }
                    }, STARTSTOP_DELAY_TIME);
                }
                //-- set the isBroadcastAdded to false for the next created beast
                if (goCoderStatus.getState() == WZState.STOPPING)
                {
                    // Shuts the executor down and clears isBroadcastAdded, so the next broadcast
                    // starts unregistered.
                    ses.shutdown();
                    isBroadcastAdded = false;
                }
            }
        });
    }

    /**
     * Does nothing unless all three views exist. The flag is set at once on the calling thread,
     * and the view changes are queued to the UI thread.
     */
    private void showFinalizingVideoDialog()
    {
        if (rlFinalizingVideo != null && progressBarFinalizingVideo != null && mBtnBroadcast != null)
        {
            isDeterminateProgressOnDisplay = true;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    forceHideChatFragment();
                    // Max 5000 matches the counter limit in setBroadcastIsOverWithDelay, so the
                    // bar is full when the delayed end fires.
                    progressBarFinalizingVideo.setMax(5000);
                    rlFinalizingVideo.setVisibility(View.VISIBLE);
                    mBtnBroadcast.setEnabled(false);
                    mBtnBroadcast.setClickable(false);
                    mBtnBroadcast.setAlpha(0.3f);
                    mWowzaCameraActivity.cameraViewRoot.setEnabled(false);
                }
            });
        }
    }

    /**
     * Restores the broadcast button and resets the counter so the next finalizing run starts from
     * 0. The counter is reset on the calling thread, while the view changes run later on the UI
     * thread.
     */
    protected void hideFinalizingVideoDialog()
    {
        if (rlFinalizingVideo != null && progressBarFinalizingVideo != null && mBtnBroadcast != null)
        {
            isDeterminateProgressOnDisplay = false;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    rlFinalizingVideo.setVisibility(View.GONE);
                    progressBarFinalizingVideo.setProgress(0);
                    mBtnBroadcast.setEnabled(true);
                    mBtnBroadcast.setClickable(true);
                    mBtnBroadcast.setAlpha(1f);
                }
            });
            determinateProgressStatus = 0;
        }
    }

    /**
     * Hides the speed-test overlay but keeps its layout space, drops the image drawable, and
     * re-enables the broadcast button.
     */
    protected void hideSpeedTestSpinner()
    {
        if (speedTestProgressWrapper != null && mBtnBroadcast != null)
        {
            isSpeedTestProgressOnDisplay = false;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    speedTestProgressWrapper.setVisibility(View.INVISIBLE);
                    speedTestProgressGif.setImageDrawable(null);
                    mBtnBroadcast.setEnabled(true);
                    mBtnBroadcast.setClickable(true);
                    mBtnBroadcast.setAlpha(1f);
                }
            });
        }
    }

    /**
     * Needs the SDK and granted permissions. Video is attached only when the camera view reports
     * at least one camera; otherwise video is disabled, with an error message when the view
     * exists. The audio device is attached in both cases.
     */
    protected void initGoCoderDevices()
    {
        if (sGoCoderSDK != null && mPermissionsGranted)
        {
            if (mWZCameraView != null)
            {
                if (mWZCameraView.getCameras().length > 0)
                    getBroadcastConfig().setVideoBroadcaster(mWZCameraView);
                else
                {
                    mStatusView.setErrorMessage("Could not detect or gain access to any cameras on this device");
                    getBroadcastConfig().setVideoEnabled(false);
                }
            }
            else
                getBroadcastConfig().setVideoEnabled(false);

            mWZAudioDevice = new WZAudioDevice();
            getBroadcastConfig().setAudioBroadcaster(mWZAudioDevice);

            mDevicesInitialized = true;
        }
    }

    /**
     * Must run before initGoCoderDevices and the preview setup, which read mWZCameraView and
     * mStatusView.
     */
    protected void initUIControls()
    {
        mBtnSettings = findViewById(R.id.ic_settings);
        mStatusView = findViewById(R.id.statusView);

        LinearLayout cameraView = findViewById(R.id.cameraView);
        mWZCameraView = findViewById(R.id.cameraPreview);
        mWZCameraView.setPreviewStatusListener(this);

        mUIInitialized = true;

        // Runs once per activity instance because mUIInitialized is already set, so the SDK error
        // is shown at most once.
        if (sGoCoderSDK == null && mStatusView != null)
        {
            // Report why the GoCoder SDK is not available
            mStatusView.setErrorMessage(WowzaGoCoder.getLastError().getErrorDescription());
        }
    }

    /**
     * The main entry point for the activity. This method is called whenever the activity is created
     * from scratch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only when a camera view exists: marks the broadcast over if both ids are set, stops the
     * preview, and clears both overlays so they are not left up on return.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (mWZCameraView != null)
        {
            if (broadcastId != null && eventId != null)
                setBroadcastIsOver(broadcastId, eventId);

            mWZCameraView.stopPreview();
            hideSpeedTestSpinner();
            hideFinalizingVideoDialog();
        }
    }

    /**
     * Called when the activity will start interacting with the user.
     * At this point the activity is at the top of the activity stack, with user input going to it.
     */
    @Override
    protected void onResume()
    {
        // UI controls are initialized before devices because device setup uses the camera and
        // status views found there.
        super.onResume();

        // Initialize the UI controls
        if (!mUIInitialized)
            initUIControls();

        // Initialize the GoCoder SDK broadcast devices
        if (!mDevicesInitialized)
            initGoCoderDevices();

        // Start the camera preview display
        if (sGoCoderSDK != null && mPermissionsGranted)
        {
            mWZCameraView.setCameraConfig(getBroadcastConfig());
            mWZCameraView.setFrameSize(FRAME_WIDTH, FRAME_HEIGHT);
            mWZCameraView.setScaleMode(1);
            mWZCameraView.setVideoBackgroundColor(WZColor.DARKGREY);
            // Start the preview display if it's not already running
            if (mWZBroadcastConfig.isVideoEnabled())
            {
                // Resumes a paused preview instead of restarting it; a new preview starts only
                // when none is paused.
                if (mWZCameraView.isPreviewPaused())
                    mWZCameraView.onResume();
                else
                    mWZCameraView.startPreview();
            }
            else
            {
                // Stop any active preview
                mWZCameraView.clearView();
                mWZCameraView.stopPreview();
            }
        }

        // Update the UI status based on the current broadcaster state
        syncUIControlState(getBroadcast().getStatus());
    }

    /**
     * An idle broadcast is started; any other state, including starting or stopping, is sent to
     * endBroadcast.
     */
    public void onToggleBroadcast(View view)
    {
        // Nothing to toggle without a broadcast
        if (getBroadcast() == null)
            return;

        if (getBroadcast().getStatus().isIdle())
        {
            // Start streaming; an abort flagged for an earlier broadcast does not carry over
            isBroadcastAborted = false;
            // A non-null result means config validation failed and the broadcast did not start.
            WZError configValidationError = startBroadcast();
            // Report any errors that occurred during configuration validation
            if (configValidationError != null && mStatusView != null)
            {
                mStatusView.setErrorMessage(configValidationError.getErrorDescription());
            }
        }
        else
        {
            // Stop the broadcast that is currently running
            endBroadcast();
        }
    }

    @Override
    public void onWZCameraPreviewStarted(WZCamera camera, WZSize previewSize, int frameRate)
    {
    }

    @Override
    public void onWZCameraPreviewStopped(int reason)
    {
    }

    @Override
    public void onWZCameraPreviewError(WZCamera camera, WZError error)
    {
    }

    /**
     * Marks the broadcast over on the callback's thread first, then shows the error status on the
     * main looper.
     */
    @Override
    public void onWZError(final WZStatus goCoderStatus)
    {
        setBroadcastIsOver(broadcastId, eventId);

        // Show the error status in the status view
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mStatusView != null)
                    mStatusView.setStatus(goCoderStatus);
            }
        });
    }

    /**
     * Lets the base class handle the status first, then updates the UI and Firebase using the
     * current broadcastId field.
     */
    @Override
    public void onWZStatus(final WZStatus goCoderStatus)
    {
        super.onWZStatus(goCoderStatus);
        handleStartStop(goCoderStatus, broadcastId);
    }

    /**
     * It signals Firebase that the user has ended the current broadcast and that is over
     */

    public void setBroadcastIsOver(String broadcastId, String eventId)
    {
        // stop sampling the upload bandwidth
        UploadBandwidthSampler.getInstance().stopSampling();

        // Sampling is stopped even when an id is null; all Firebase work below needs both ids.
        if (broadcastId != null && eventId != null)
        {
            // A broadcast that is already registered is marked over directly. Otherwise
            // isBroadcastAborted tells the pending registration runnable to write isOver itself.
            if (isBroadcastAdded)
                FirebaseUtil.getInstance(CameraActivityBase.this).setBroadcastIsOver(broadcastId, eventId, true);
            else
            {
                isBroadcastAborted = true;
                isBroadcastAdded = false;
            }

            streamEnded = true;
            // Elapsed time converted to whole seconds by integer division, e.g. 93500 ms gives 93;
            // it stays 0 when no statistics are available.
            long seconds = 0L;
            if (mWZBroadcast.getBroadcastStatistics() != null)
                seconds = mWZBroadcast.getBroadcastStatistics().timeElapsed / 1000;
            FirebaseUtil.getInstance(CameraActivityBase.this).queueBroadcastHandlerService(eventId, broadcastId, seconds);

            // Listeners are detached only when set and the matching id is non-empty.
            if (broadcastBlacklistListener != null && !broadcastId.equals(""))
                FirebaseUtil.getInstance(CameraActivityBase.this).removeBroadcastListener(broadcastId, broadcastBlacklistListener);

            if (eventOverListener != null && !eventId.equals(""))
                FirebaseUtil.getInstance(CameraActivityBase.this).removeEventListener(eventId, eventOverListener);
        }
    }


    /**
     * It signals Firebase that the user has ended the current broadcast and that is over.
     * <br>
     * The broadcast is ended after a delay, while the finalizing video dialog shows its progress.
     */

    public void setBroadcastIsOverWithDelay(String broadcastId, String eventId)
    {
        // stop sampling the upload bandwidth
        UploadBandwidthSampler.getInstance().stopSampling();
        // show the finalizing video dialog
        showFinalizingVideoDialog();

        // Worker thread that advances the dialog's progress: 100 per 100 ms sleep until it reaches
        // 5000, about 50 ticks.
        new Thread(() -> {
            while (determinateProgressStatus < STARTSTOP_DELAY_TIME)
            {
                determinateProgressStatus += 100;
                // The UI-thread update reads the shared counter when it runs, which can be later
                // than the increment.
                runOnUiThread(() -> progressBarFinalizingVideo.setProgress(determinateProgressStatus));
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

        // Fires after STARTSTOP_DELAY_TIME. Unlike setBroadcastIsOver, it marks the broadcast over
        // without checking isBroadcastAdded.
        new Handler().postDelayed(() -> {
            if (broadcastId != null && eventId != null)
            {
                if (abrHandler != null)
                    abrHandler.signalVideoShutdown();
                else
                {
                    endBroadcast(true);
                    hideFinalizingVideoDialog();
                }
                streamEnded = true;
                FirebaseUtil.getInstance(CameraActivityBase.this).setBroadcastIsOver(broadcastId, eventId, true);
                long seconds = 0L;
                if (mWZBroadcast.getBroadcastStatistics() != null)
                    seconds = mWZBroadcast.getBroadcastStatistics().timeElapsed / 1000;
                FirebaseUtil.getInstance(CameraActivityBase.this).queueBroadcastHandlerService(eventId, broadcastId, seconds);
            }
        }, STARTSTOP_DELAY_TIME);

        // Both listeners are detached at once, before the delayed end runs, and without the null
        // or empty checks used in setBroadcastIsOver.
        FirebaseUtil.getInstance(CameraActivityBase.this).removeBroadcastListener(broadcastId, broadcastBlacklistListener);
        FirebaseUtil.getInstance(CameraActivityBase.this).removeEventListener(eventId, eventOverListener);
    }

    /**
     * Helper method to update the UI controls (populate their values & enable/disable them) based on the current GoCoder SDK state
     */
    protected boolean syncUIControlState()
    {
        // With no broadcast it passes a null status, which makes the overload treat the controls
        // as disabled.
        return (getBroadcast() != null) ? syncUIControlState(getBroadcast().getStatus()) : syncUIControlState(null);
    }

    protected boolean syncUIControlState(WZStatus goCoderStatus)
    {
        // Returns early only when all three buttons are null.
        if (mBtnSwitchCamera == null && mBtnTorch == null && mBtnBroadcast == null)
            return false;

        // Controls are disabled with no broadcast, no status, or any status that is neither idle
        // nor running, such as starting or stopping. This value is also the method's result.
        boolean disableControls = (getBroadcast() == null || goCoderStatus == null || !(goCoderStatus.isIdle() || goCoderStatus.isRunning()));
        boolean broadcastRunning = (getBroadcast() != null && getBroadcast().getStatus().isRunning());

        if (disableControls)
        {
            mBtnSwitchCamera.setEnabled(false);
            mBtnTorch.setEnabled(false);
        }
        else
        {
            // Synchronize the state of the UI controls
            if (mBtnBroadcast != null)
            {
                mBtnBroadcast.setState(broadcastRunning);
                // Re-enables the broadcast button on the UI thread, but keeps it disabled while
                // the speed-test overlay is visible.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBtnBroadcast.setEnabled(true);
                        if (speedTestProgressWrapper != null && speedTestProgressWrapper.getVisibility() == View.VISIBLE)
                            mBtnBroadcast.setEnabled(false);
                    }
                });
            }
            boolean cameraViewAndHasCameras;
            try
            {
                // Any exception from the config or camera lookup counts as having no usable
                // camera.
                cameraViewAndHasCameras = getBroadcastConfig().isVideoEnabled() && mWZCameraView.getCameras().length > 0;
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
                cameraViewAndHasCameras = false;
            }
            if (cameraViewAndHasCameras)
            {
                WZCamera activeCam = mWZCameraView.getCamera();
                // Torch control is enabled only when an active camera exists and reports the
                // capability checked here.
                boolean torchAvailable = activeCam != null && activeCam.hasCapability(1);
                mBtnTorch.setEnabled(torchAvailable);
                // A torch-state read that throws is logged, and the button state is left
                // unchanged.
                if (torchAvailable && activeCam.getPlatformDevice() != null)
                {
                    try
                    {
                        boolean isTorchOn = activeCam.isTorchOn();
                        mBtnTorch.setState(isTorchOn);
                    }
                    catch (RuntimeException e)
                    {
                        Log.e(TAG, e.getLocalizedMessage());
                    }
                }
                // Enable the camera swap control if any camera is available
                mBtnSwitchCamera.setEnabled(mWZCameraView.getCameras().length > 0);
            }
            else
            {
                mBtnSwitchCamera.setEnabled(false);
                mBtnTorch.setEnabled(false);
            }
            //Synchronize the state of the timer view
            if (broadcastRunning && !mTimerView.isRunning())
                mTimerView.startTimer();
            else if (getBroadcast().getStatus().isIdle() && mTimerView.isRunning())
                mTimerView.stopTimer();
            else if (!broadcastRunning)
                mTimerView.setVisibility(View.GONE);
        }
        // True means the switch and torch controls were disabled.
        return disableControls;
    }

    /**
     * Hook called on the UI thread when the status reaches RUNNING; it does nothing by default.
     */
    protected void canShowChatFragment()
    {

    }

    /**
     * Hook called on the UI thread when the finalizing dialog is shown; it does nothing by
     * default.
     */
    protected void forceHideChatFragment()
    {

    }
}
