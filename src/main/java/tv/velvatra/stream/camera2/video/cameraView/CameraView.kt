/*
 * Hosts a camera preview inside a RelativeLayout and routes events between the platform and a
 * VelvatraCamera. Construction only adds an overlay. initVelvatraCamera then stores the config and
 * callback, builds the camera, registers for pause and resume, puts a SurfaceView or TextureView
 * beneath the overlay, and wires up touch and orientation handling. Surface events, pinches and
 * pauses flow into velvatraCamera, while taps, orientation changes and camera notifications flow
 * out through the optional CameraViewCallback. Methods that forward to velvatraCamera assume
 * initVelvatraCamera has already run, because velvatraCamera and cameraViewConfig are lateinit.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build.VERSION_CODES.M
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import kotlin.jvm.JvmOverloads

import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.cameraUtils.OrientationLiveData
import tv.velvatra.stream.camera2.video.cameraView.enums.ESurfaceType
import tv.velvatra.stream.camera2.video.cameraView.surfaceViews.AutoFitSurfaceView
import tv.velvatra.stream.camera2.video.cameraView.surfaceViews.AutoFitTextureView
import tv.velvatra.stream.camera2.video.cameraView.surfaceViews.VelvatraSurfaceListener
import tv.velvatra.stream.camera2.video.cameraView.surfaceViews.VelvatraSurfaceView
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * JvmOverloads generates both the one-argument constructor for code and the two-argument
 * constructor used for XML inflation.
 */
@RequiresApi(M)
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs), LifecycleObserver {

    /**
     * onSingleTap and onDisplayOrientationChanged are driven by this view's own gesture and
     * orientation detectors. isFlashAvailableForCameraFacing is relayed by
     * checkFlashAvailableForCameraFacing, and the other three are relayed by the public methods of
     * the same names.
     */
    interface CameraViewCallback {
        fun isFlashAvailableForCameraFacing(available: Boolean)
        fun onDisplayOrientationChanged(rotation: Int)
        fun onNoAvailableCameras()
        fun onOnlyOneCameraAvailable()
        fun onPreviewStarted()
        fun onSingleTap(event: MotionEvent)
    }

    /**
     * Both views are lazy, so only the one chosen by surfaceType is added to the layout. The init
     * block still touches textureView, so that view is always created.
     */
    private val textureView by lazy { AutoFitTextureView(context, velvatraSurfaceListener) }
    private val surfaceView by lazy { AutoFitSurfaceView(context, velvatraSurfaceListener) }

    /**
     * Both detectors are assigned in initGestures before the touch listener that reads them is
     * attached, so no touch can reach an unassigned detector.
     */
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector
    /**
     * Kept so that a later setLifecycleOwner can unregister this view from the previous lifecycle
     * first.
     */
    private var lifeCycle: Lifecycle? = null
    private var initialized = false
    /**
     * Created in the init block and pinned to all four edges of the sibling whose id is
     * textureView.
     */
    private var overlay: CameraViewOverlay? = null
    private lateinit var velvatraCamera: VelvatraCamera
    private var cameraViewCallback: CameraViewCallback? = null

    /**
     * Each callback forwards to velvatraCamera, which is lateinit. A surface event that fires
     * before initVelvatraCamera would throw UninitializedPropertyAccessException.
     */
    internal val velvatraSurfaceListener: VelvatraSurfaceListener = object : VelvatraSurfaceListener {
        override fun surfaceChanged(width: Int, height: Int) {
            SnappLog.log("CameraView-> surfaceChanged")
            velvatraCamera.onSurfaceChanged(width, height)
        }

        override fun surfaceCreated() {
            SnappLog.log("CameraView-> surfaceCreated")
            velvatraCamera.onSurfaceCreated()
        }

        override fun surfaceDestroyed() {
            SnappLog.log("CameraView-> surfaceDestroyed")
            velvatraCamera.onSurfaceDestroyed()
        }

        override fun surfaceUpdated() {
            SnappLog.log("CameraView-> surfaceUpdated")
            velvatraCamera.onSurfaceUpdated()
        }
    }

    /**
     * This is a public lateinit. Reading it before initVelvatraCamera throws, and
     * velvatraSurfaceView, initVelvatraSurfaceView and initOrientationDetector all read it.
     */
    lateinit var cameraViewConfig: CameraViewConfig

    /**
     * This block must stay below velvatraSurfaceListener. Property initializers and init blocks
     * run in declaration order, and touching textureView here builds it with that listener, which
     * would still be null if it were declared later.
     */
    init {
        textureView.id = R.id.textureView
        afterInitBlock()
    }

    private fun addOverlay() {
        overlay = CameraViewOverlay(context)
        // The overlay is appended after any existing children. The surface view is later inserted
        // at index 0, which keeps the overlay drawn on top of it.
        addView(overlay, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_LEFT, R.id.textureView)
            addRule(ALIGN_TOP, R.id.textureView)
            addRule(ALIGN_RIGHT, R.id.textureView)
            addRule(ALIGN_BOTTOM, R.id.textureView)
        })
    }

    private fun afterInitBlock() {
        addOverlay()
    }

    /**
     * Unregistering first stops a repeated setLifecycleOwner from leaving this view observing two
     * lifecycles at once.
     */
    private fun clearLifecycleObserver() {
        lifeCycle?.removeObserver(this)
        lifeCycle = null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initGestures() {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                cameraViewCallback?.onSingleTap(event)
                return true
            }
        })

        scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // scaleFactor is relative to the previous scale event. For example, 1.1 means the
                // finger span grew by ten percent since the last call, and a value below 1 means
                // an inward pinch.
                velvatraCamera.onPinchToZoom(detector.scaleFactor)
                return true
            }
        })

        // Returning true for every event keeps the moves that follow ACTION_DOWN coming to this
        // listener. When gestureDetector reports an event as handled, the scale detector never
        // sees that event.
        velvatraSurfaceView.setOnTouchListener { _, motionEvent ->
            if (gestureDetector.onTouchEvent(motionEvent)) {
                return@setOnTouchListener true
            }

            scaleGestureDetector.onTouchEvent(motionEvent)
            true
        }
    }

    private fun initOrientationDetector() {
        // The observer is tied to the config's lifecycleOwner, so it stops on its own when that
        // owner is destroyed. Calling initVelvatraCamera again adds one more observer.
        OrientationLiveData(context, velvatraCamera.cameraCharacteristics).apply {
            observe(cameraViewConfig.lifecycleOwner, Observer { orientation ->
                SnappLog.log("CameraView-> initOrientationDetector-> Orientation changed: $orientation")
                cameraViewCallback?.onDisplayOrientationChanged(orientation)
            })
        }
    }

    private fun initVelvatraSurfaceView() {
        // The when covers both enum values, so one view is always chosen. Adding the same child a
        // second time throws, because a view that already has a parent cannot be added again.
        addView(when(cameraViewConfig.surfaceType) {
            ESurfaceType.SURFACE_VIEW -> surfaceView
            ESurfaceType.TEXTURE_VIEW -> textureView
        }, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
        })
    }

    /**
     * The order matters: the old lifecycle is released before the new one is stored and observed.
     */
    private fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        clearLifecycleObserver()
        lifeCycle = lifecycleOwner.lifecycle
        lifeCycle?.addObserver(this)
    }

    /**
     * Relays a per-facing flash result to the callback. Unlike isFlashlightAvailableInDevice, it
     * makes no device query.
     */
    fun checkFlashAvailableForCameraFacing(available: Boolean) {
        cameraViewCallback?.apply { isFlashAvailableForCameraFacing(available) }
    }

    /**
     * Resolves the same view that initVelvatraSurfaceView added. Accessing it before
     * cameraViewConfig is set throws.
     */
    internal val velvatraSurfaceView: VelvatraSurfaceView get() = when (cameraViewConfig.surfaceType) {
                    ESurfaceType.SURFACE_VIEW -> surfaceView
                    ESurfaceType.TEXTURE_VIEW -> textureView
    }

    /**
     * Must be called once before any other public method that uses velvatraCamera. The callback
     * may be null, and in that case all notifications are dropped.
     */
    fun initVelvatraCamera(cameraViewConfig: CameraViewConfig, cameraViewCallback: CameraViewCallback? = null) {
        this.cameraViewConfig = cameraViewConfig
        this.cameraViewCallback = cameraViewCallback
        this.velvatraCamera = VelvatraCamera.Builder(
                activity = cameraViewConfig.activity,
                broadcastModel =  cameraViewConfig.broadcastModel,
                cameraView = this,
                cameraApi = cameraViewConfig.cameraApi
        ).build()
        // Registers this view as a lifecycle observer before any surface exists, so a pause
        // arriving later reaches stopPreview, which requires velvatraCamera to be assigned
        // already.
        setLifecycleOwner(cameraViewConfig.lifecycleOwner)
        initialized = true
        // The surface view is added only here. Its listener calls into velvatraCamera, so the
        // camera must be built above before the surface can report surfaceCreated.
        initVelvatraSurfaceView()
        initGestures()
        initOrientationDetector()
    }

    /**
     * Asks the package manager about the device as a whole, not about the camera that is currently
     * selected.
     */
    fun isFlashlightAvailableInDevice(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Reads the current configuration on each call, so the result follows rotations without any
     * caching.
     */
    fun isLandscapeMode(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Only writes a log line. The camera is driven by lifecycle and surface callbacks, not by
     * window attachment.
     */
    override fun onAttachedToWindow() {
        SnappLog.log("CameraView-> onAttachedToWindow")
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        SnappLog.log("CameraView-> onDetachedFromWindow")
        super.onDetachedFromWindow()
    }

    /**
     * Like onOnlyOneCameraAvailable and onPreviewStarted below, this only relays to the callback
     * and does not touch velvatraCamera, so it is callable before initialization.
     */
    fun onNoAvailableCameras() {
        cameraViewCallback?.apply { onNoAvailableCameras() }
    }

    fun onOnlyOneCameraAvailable() {
        cameraViewCallback?.apply { onOnlyOneCameraAvailable() }
    }

    fun onPreviewStarted() {
        cameraViewCallback?.apply { onPreviewStarted() }
    }

    /**
     * The path is handed to velvatraCamera unchanged, with no check here that the folder exists.
     */
    fun readyToRecord(broadcastFolderAbsolutePath: String) {
        velvatraCamera.readyToRecord(broadcastFolderAbsolutePath)
    }

    /**
     * Runs on each ON_RESUME of the registered lifecycle and only writes a log line. It makes no
     * call into velvatraCamera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startPreview() {
        SnappLog.log("CameraView-> startPreview-> Lifecycle.Event.ON_RESUME")
    }

    /**
     * Like the forwards below, this throws UninitializedPropertyAccessException if
     * initVelvatraCamera has not run.
     */
    fun startRecordingButtonClicked() {
        velvatraCamera.startBroadcasting()
    }

    /**
     * Stops preview on every pause. It throws if the view is registered with a lifecycle but the
     * camera was never built, which cannot happen through initVelvatraCamera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopPreview() {
        SnappLog.log("CameraView-> stopPreview-> Lifecycle.Event.ON_PAUSE")
        velvatraCamera.stopPreview()
    }

    fun stopRecording() {
        velvatraCamera.stopBroadcasting()
    }

    /**
     * This view keeps no record of which camera is active. Flash availability for the new facing
     * arrives later through checkFlashAvailableForCameraFacing, if the camera reports it.
     */
    fun switchCamera() {
        velvatraCamera.switchCamera()
    }

    fun toggleFlashMode(enabled: Boolean) {
        velvatraCamera.toggleFlashMode(enabled)
    }

    /**
     * The value reaches velvatraCamera unchanged, with no range check in this view.
     */
    fun updateVideoBitrate(bitrateInBits: Int) {
        velvatraCamera.updateVideoBitrate(bitrateInBits)
    }
}
