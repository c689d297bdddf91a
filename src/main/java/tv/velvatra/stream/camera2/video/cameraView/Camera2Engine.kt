/*
 * Runs a Camera2 camera for a broadcast screen and sends its frames to a preview surface and to a
 * MediaCodec persistent input surface used by the recorder. When the view's surface is created,
 * startPreview starts a handler thread, picks a camera for the requested facing and creates the
 * recorder surface. It then opens the camera in a main-thread coroutine and builds a session that
 * holds both surfaces. A preview-only repeating request runs until startBroadcasting swaps in a
 * record request that also targets the recorder surface, and zoom, torch and camera switches
 * rebuild that request from the shared fields zoomRect, isTorchOn and fps. stopPreview tears this
 * down in reverse order: scope, session, device, recorder and surface, then the thread.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaCodec
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import androidx.annotation.RequiresApi
import io.sentry.Sentry
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import tv.velvatra.stream.camera2.video.cameraUtils.getPreviewOutputSize
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.utils.Consts
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * At most one device and one session are held at a time: initializeCamera assigns cameraDevice and
 * captureSession, and stopPreview clears them.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
class Camera2Engine(
    private val activity: Activity,
    private val broadcastModel: BroadcastModel,
    val cameraView: CameraView,
) : BaseEngine(activity, broadcastModel, cameraView) {
    /**
     * Created by startCameraThread and cleared by stopCameraThread; its looper runs every camera
     * state callback and repeating-request callback through cameraHandler.
     */
    private var cameraThread: HandlerThread? = null
    private var cameraHandler: Handler? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * This initial value is only a placeholder; chooseCameraIdByFacing replaces it with a real id
     * before startPreview opens the camera. getCharacteristics always reads whichever id is stored
     * here.
     */
    private var cameraId: String = CameraViewHelper.INSTANCE.cameraFacing.toString()
    private var cameraDevice: CameraDevice? = null

    private val cameraManager: CameraManager by lazy {
        activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    /**
     * Built on each access from whichever cameraDevice is open at that moment. Camera switches
     * use getRecordRequest instead.
     */
    private val previewRequestBuilder get() = run {
        // Create a capture builder
        val builder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        // Set the output surface to the preview output
        velvatraSurfaceView.setBufferSize(recordingWidth, recordingHeight)
        val surface = velvatraSurfaceView.surface
        builder?.addTarget(surface)
        builder
    }
    /**
     * Kept at 90 unless updateCameraInfo finds SENSOR_ORIENTATION for the chosen camera.
     */
    private var sensorOrientation = 90
    private var recorderSurface: Surface? = null
    private var isTorchOn = false
    /**
     * Main-dispatcher scope, so the suspend camera calls resume on the UI thread. stopPreview
     * cancels it, which is why startPreview builds a fresh one before launching again.
     */
    private var cameraScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Stays null until the zoom first changes; until then getRecordRequest sets no crop region and
     * the camera uses its default framing.
     */
    private var zoomRect: Rect? = null
    private var zoomLevel = 1.0f

    private fun applyZoom() {
        zoomRect = calculateZoomRect()
    }

    /**
     * Centre-crops the active sensor array by 1/zoomLevel on each axis. For example, a 4000x3000
     * array at the origin with zoomLevel 2 gives insetX = 4000*0.5/2 = 1000 and insetY = 750, so
     * the crop is Rect(1000, 750, 3000, 2250). It returns null if the camera does not report an
     * active array.
     */
    private fun calculateZoomRect(): Rect? {
        val activeArray = getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            ?: return null

        // A zoom of 1, or anything below it, means no crop, so the whole active array is returned.
        if (checkFloatEqual(zoomLevel, 1f) || zoomLevel < 1f) return activeArray

        val insetX = ((activeArray.right - activeArray.left) * (1f - 1f / zoomLevel) / 2f).toInt()
        val insetY = ((activeArray.bottom - activeArray.top) * (1f - 1f / zoomLevel) / 2f).toInt()

        return Rect(insetX, insetY, activeArray.right - insetX, activeArray.bottom - insetY)
    }

    /**
     * Uses an absolute tolerance of 0.001, so a small pinch delta that leaves the clamped zoom
     * unchanged does not trigger a recompute.
     */
    private fun checkFloatEqual(first: Float, second: Float): Boolean = abs(first - second) < 0.001

    /**
     * Tells cameraView whether the current camera has a flash unit and the device has a
     * flashlight. Callers rely only on this side effect.
     */
    private fun checkIfFlashSupported() = cameraView.checkFlashAvailableForCameraFacing(
        (getCharacteristics().get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true) &&
                cameraView.isFlashlightAvailableInDevice()
    )

    /**
     * Maps the app-level facing in CameraViewHelper to a LENS_FACING value and picks the first
     * non-LEGACY camera with that facing. Cameras that report no hardware level are skipped as
     * well. It returns false if there are no cameras, if a checked camera has no LENS_FACING, or
     * if camera access fails.
     */
    private fun chooseCameraIdByFacing(): Boolean {
        try {
            val internalFacing = getCameraFacing()[CameraViewHelper.INSTANCE.cameraFacing]

            val ids = cameraManager.cameraIdList
            if (ids.isEmpty()) {
                cameraView.onNoAvailableCameras()
                return false
            }
            if (ids.size == 1) {
                cameraView.onOnlyOneCameraAvailable()
            }
            for (id in ids) {
                val characteristics = cameraManager.getCameraCharacteristics(id)

                val hardwareLevel =
                    characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                if (hardwareLevel == null ||
                    hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                ) {
                    continue
                }

                val level =
                    characteristics.get(CameraCharacteristics.LENS_FACING) ?: return false
                if (level == internalFacing) {
                    updateCameraInfo(id)
                    return true
                }
            }
            // Not the requested facing, we'll pick another one.
            updateCameraInfo(ids[0])
            // If we got here, there was no non-LEGACY camera with the requested facing.
            val level = getCharacteristics().get(CameraCharacteristics.LENS_FACING) ?: return false
            val cameraFacing = getCameraFacing()
            for (i in 0 until cameraFacing.size()) {
                if (cameraFacing.valueAt(i) == level) {
                    CameraViewHelper.INSTANCE.cameraFacing = cameraFacing.keyAt(i)
                    return true
                }
            }
            // Reached when the fallback lens is neither front nor back (for example an external
            // lens); the facing is then recorded as back.
            CameraViewHelper.INSTANCE.cameraFacing = Consts.FACING_BACK

            return true
        } catch (e: CameraAccessException) {
            return false
        }
    }

    /**
     * The lower bound of 1 keeps calculateZoomRect from ever widening past the full sensor; the
     * upper bound is the camera's maximum digital zoom.
     */
    private fun clampZoom(zoom: Float): Float = clamp(zoom, 1f, getMaximumZoomLevel())

    private fun clamp(value: Float, min: Float, max: Float): Float = when {
        value < min -> min
        value > max -> max
        else -> value
    }

    /**
     * Stops and releases the recorder before releasing the persistent surface it was fed from, so
     * the recorder does not write to a released surface.
     */
    private fun clearSurface() {
        SnappLog.log("Camera2Engine-> clearSurface")
        hlsRecorder.stop()
        hlsRecorder.release()
        recorderSurface?.release()
    }

    /**
     * Errors are only logged, so stopPreview and switchCamera continue their teardown even if
     * closing fails.
     */
    private fun closeCamera() {
        try {
            // Close the camera device
            cameraDevice?.close()
            cameraDevice = null
        } catch (e: Throwable) {
            SnappLog.log("Camera2Engine-> closeCamera-> Error Closing Camera: " + e.message)
        }
    }

    private fun closePreviewSession() {
        // Stop and close the previous session
        captureSession?.close()
        captureSession = null
    }

    /**
     * Opens a [CameraCaptureSession] with the given [CameraDevice] for the targets defined.
     *
     * @param device A [CameraDevice] that provides a connection to a camera device.
     * @param targets The list of targets output or input of the capture pipeline.
     * @param handler The handler used with the call back or null if the call back must be called
     * on the current thread's looper.
     */
    private suspend fun createCaptureSession(
        device: CameraDevice,
        targets: List<Surface>,
        handler: Handler? = null
    ): CameraCaptureSession = suspendCancellableCoroutine { cont ->
        try {
            // Create a capture session using the predefined targets; this also involves defining the
            // session state callback to be notified of when the session is ready
            @Suppress("DEPRECATION")
            device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
                // The session is returned first and the view is told only afterwards, so
                // preview-started handling cannot run before the caller has stored captureSession.
                override fun onConfigured(session: CameraCaptureSession) {
                    cont.resume(value = session)
                    cameraView.onPreviewStarted()
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    val exception = RuntimeException("Camera ${device.id} session configuration failed")
                    SnappLog.log("StreamCameraFragment-> createCaptureSession-> onError: " + exception.message)
                    // A session that failed while being created has already resumed with the error.
                    if (cont.isActive) cont.resumeWithException(exception)
                }
            }, handler)
        } catch (e: Exception) {
            // Handles exceptions thrown synchronously by device.createCaptureSession, such as a
            // closed device, so they reach the awaiting coroutine instead of escaping from the
            // builder.
            Sentry.captureException(e)
            if (cont.isActive) cont.resumeWithException(e)
        }
    }

    /**
     * Keys are the app's facing constants and values are the Camera2 LENS_FACING constants; it is
     * rebuilt on each call.
     */
    private fun getCameraFacing(): SparseIntArray = SparseIntArray().apply {
        this.put(
            Consts.FACING_FRONT,
            CameraCharacteristics.LENS_FACING_FRONT
        )
        this.put(Consts.FACING_BACK, CameraCharacteristics.LENS_FACING_BACK)
    }

    override val cameraCharacteristics get() = getCharacteristics()

    private fun getCharacteristics() = cameraManager.getCameraCharacteristics(cameraId)

    private fun getMaximumZoomLevel(): Float =
        getCharacteristics().get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 0f

    /**
     * Builds a TEMPLATE_RECORD request aimed at both the preview surface and recorderSurface, and
     * returns null when no device is open. It reads isTorchOn, zoomRect and fps at build time, so
     * every caller that changes one of these must call it again and resubmit the result.
     */
    private fun getRecordRequest(): CaptureRequest? =
        cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)?.apply {
            addTarget(velvatraSurfaceView.surface)
            recorderSurface?.let { addTarget(it) }
            set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(fps, fps))

            if (isTorchOn) {
                set(
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH
                )
            } else {
                set(
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_OFF
                )
            }

            zoomRect?.let { rect ->
                set(CaptureRequest.SCALER_CROP_REGION, rect)
            }
        }?.build()

    /**
     * A persistent input surface can outlive the codec it was prepared with, so it stays usable
     * after hlsRecorder.release(). Keeping it in recorderSurface lets it be a fixed session target
     * across recorder restarts.
     */
    private fun initRecorderSurface() {
        val persistentInputSurface = MediaCodec.createPersistentInputSurface()
        hlsRecorder.apply {
            prepare(persistentInputSurface, null)
            release()
        }
        recorderSurface = persistentInputSurface
    }

    /**
     * Must run after initRecorderSurface, because recorderSurface is force-unwrapped, and after
     * chooseCameraIdByFacing. Both surfaces go into the session because a request can only target
     * surfaces configured in that session.
     */
    private fun initializeCamera(cameraSwitch: Boolean) = cameraScope.launch {
        // Open the selected camera
        cameraDevice = openCamera(cameraManager, cameraId, cameraHandler)

        // Creates list of Surfaces where the camera will output frames
        val targets = listOf(velvatraSurfaceView.surface, recorderSurface!!)

        // Start a capture session using our open camera and list of Surfaces where frames will go
        captureSession = createCaptureSession(cameraDevice!!, targets, cameraHandler)

        // After a camera switch the record request is used so an ongoing broadcast keeps receiving
        // frames. On a first start only the preview surface is targeted until startBroadcasting.
        if (cameraSwitch) {
            getRecordRequest()?.let { request ->
                captureSession!!.setRepeatingRequest(
                    request,
                    null,
                    cameraHandler
                )
            }
        } else {
            previewRequestBuilder?.let { builder ->
                captureSession?.setRepeatingRequest(builder.build(), null, cameraHandler)
            }
        }
    }

    /**
     * Opens the camera specified by [cameraId].
     */
    @SuppressLint("MissingPermission")
    private suspend fun openCamera(
        manager: CameraManager,
        cameraId: String,
        handler: Handler? = null
    ): CameraDevice = suspendCancellableCoroutine { cont ->
        manager.openCamera(cameraId, object : CameraDevice.StateCallback() {

            // The onCancellation lambda closes a camera that opens after the coroutine was
            // cancelled, for example after stopPreview, so the device is not left open.
            override fun onOpened(camera: CameraDevice) = cont.resume(camera) { camera.close() }

            // The isActive check covers disconnects that arrive after onOpened has already
            // resumed, because a continuation cannot be resumed twice.
            override fun onDisconnected(camera: CameraDevice) {
                SnappLog.log("StreamCameraFragment-> openCamera-> onDisconnected-> Camera $cameraId has been disconnected")
                camera.close()
                if (cont.isActive) cont.resumeWithException(RuntimeException("Camera $cameraId has been disconnected"))
            }

            override fun onError(camera: CameraDevice, error: Int) {
                val msg = when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                val exception = RuntimeException("Camera $cameraId error: ($error) $msg")
                SnappLog.log("StreamCameraFragment-> openCamera-> onError: " + exception.message)
                if (cont.isActive) cont.resumeWithException(exception)
            }
        }, handler)
    }

    /**
     * Each call creates a new thread and overwrites the fields, so it must be paired with
     * stopCameraThread.
     */
    private fun startCameraThread() {
        SnappLog.log("Camera2Engine-> startCameraThread")
        // Start a background thread to manage camera requests
        cameraThread = HandlerThread("CameraThread").also { it.start() }
        cameraHandler = Handler(cameraThread!!.looper)
    }

    /**
     * quitSafely lets messages already queued (such as close callbacks) run before join returns.
     * If join is interrupted, both fields keep their old values.
     */
    private fun stopCameraThread() {
        SnappLog.log("Camera2Engine-> stopCameraThread")
        cameraThread?.quitSafely()
        try {
            cameraThread?.join()
            cameraThread = null
            cameraHandler = null
        } catch (e: InterruptedException) {
            SnappLog.log("Camera2Engine-> stopCameraThread ERROR: " + e.message)
        }
    }

    /**
     * The id is stored first because getCharacteristics reads this.cameraId.
     */
    private fun updateCameraInfo(cameraId: String) {
        this.cameraId = cameraId
        // Set rotation from sensor information
        getCharacteristics().get(CameraCharacteristics.SENSOR_ORIENTATION)
            ?.let { sensorOrientation = it }
        getCharacteristics().get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
    }

    private fun updateZoom(newZoom: Float) {
        val clampedZoom = clampZoom(newZoom)
        if (checkFloatEqual(zoomLevel, clampedZoom)) return
        zoomLevel = clampedZoom
        applyZoom()
    }

    /**
     * The zoom argument is a scale factor relative to the current level. For example, level 2 with
     * a pinch of 1.5 requests 3, which is then clamped to the camera's maximum. The resubmitted
     * request is always the record request, so after a pinch the recorder surface is targeted too.
     */
    override fun onPinchToZoom(zoom: Float) {
        updateZoom(zoomLevel * zoom)
        getRecordRequest()?.let { request ->
            captureSession?.setRepeatingRequest(
                request,
                null,
                cameraHandler
            )
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        SnappLog.log("Camera2Engine-> onSurfaceChanged-> width: $width, height:$height")
    }

    override fun onSurfaceCreated() {
        SnappLog.log("Camera2Engine-> onSurfaceCreated")
        // The size is chosen from the display and the current cameraId's characteristics, before
        // startPreview has picked the final camera.
        val previewSize = getPreviewOutputSize(
            velvatraSurfaceView.viewDisplay,
            getCharacteristics(),
            SurfaceHolder::class.java
        )

        SnappLog.log("Camera2Engine-> surfaceCreated-> View finder size: ${previewSize.width} x ${previewSize.height}, Selected preview size: $previewSize")
        velvatraSurfaceView.setAspectRatio(
            previewSize.width,
            previewSize.height
        )

        // To ensure that size is set, initialize camera in the view's thread
        velvatraSurfaceView.post { startPreview() }
    }

    override fun onSurfaceDestroyed() {
        SnappLog.log("Camera2Engine-> onSurfaceDestroyed")
    }

    override fun onSurfaceUpdated() {
        SnappLog.log("Camera2Engine-> onSurfaceUpdated")
    }

    /**
     * Only starts hlsRecorder writing into the given folder; frames reach recorderSurface only
     * once startBroadcasting or a switch submits the record request.
     */
    override fun readyToRecord(broadcastFolderAbsolutePath: String) {
        SnappLog.log("Camera2Engine-> readyToRecord-> broadcastFolderAbsolutePath: $broadcastFolderAbsolutePath")
        hlsRecorder.start(broadcastFolderAbsolutePath)
    }

    /**
     * The record request is built twice: once for the null check and once inside the IO coroutine.
     */
    override fun startBroadcasting() {
        if (captureSession != null && getRecordRequest() != null) {
            cameraScope.launch(Dispatchers.IO) {
                captureSession!!.setRepeatingRequest(
                    getRecordRequest()!!, null, cameraHandler
                )
                SnappLog.log("Camera2Engine-> startBroadcasting-> Recording started")
            }
        }
    }

    fun startPreview() {
        SnappLog.log("Camera2Engine-> startPreview")
        // A new scope is needed because stopPreview cancels the old one, and a cancelled scope
        // starts no new coroutines.
        cameraScope = CoroutineScope(Job() + Dispatchers.Main)

        startCameraThread()
        chooseCameraIdByFacing()
        checkIfFlashSupported()
        initRecorderSurface()
        initializeCamera(false)
    }

    override fun stopBroadcasting() {
        hlsRecorder.stop()
    }

    override fun stopPreview() {
        // Cancelled first so a pending openCamera or createCaptureSession stops. It cannot then
        // store a device or session after they have been closed below.
        cameraScope.cancel()

        // The session is closed before its device, and the handler thread is stopped last so close
        // callbacks posted to it can still run.
        closePreviewSession()
        closeCamera()
        clearSurface()

        stopCameraThread()
    }

    /**
     * Does nothing unless a session exists. The old session is never closed directly; closing its
     * device ends it, and initializeCamera then replaces captureSession with a new one.
     */
    override fun switchCamera() {
        captureSession?.let { session ->
            // Free up camera resources before switching
            session.stopRepeating()
            session.abortCaptures()
            velvatraSurfaceView.removeCallback()
            CameraViewHelper.INSTANCE.cameraFacing =
                if (CameraViewHelper.INSTANCE.cameraFacing == Consts.FACING_BACK) {
                    Consts.FACING_FRONT
                } else {
                    Consts.FACING_BACK
                }
            // May fall back to a camera with another facing, and in that case rewrites
            // CameraViewHelper's facing to match it.
            chooseCameraIdByFacing()
            closeCamera()
            velvatraSurfaceView.attachCallback()
            initializeCamera(true)
            // Called after initializeCamera has only launched its coroutine, so it reads
            // characteristics from the new cameraId.
            checkIfFlashSupported()
        }
    }

    /**
     * isTorchOn persists across camera switches and zoom changes, because every later
     * getRecordRequest reads it.
     */
    override fun toggleFlashMode(isFlashOn: Boolean) {
        // Cameras without a flash unit ignore the call, so isTorchOn keeps its previous value.
        if (getCharacteristics().get(CameraCharacteristics.FLASH_INFO_AVAILABLE) != true) return

        try {
            isTorchOn = isFlashOn
            getRecordRequest()?.let { request ->
                captureSession?.setRepeatingRequest(
                    request, null, cameraHandler
                )
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Stored on the engine as well as passed to hlsRecorder, so a later reader of videoBitrate
     * sees the new value.
     */
    override fun updateVideoBitrate(videoBitrate: Int) {
        this.videoBitrate = videoBitrate
        hlsRecorder.updateVideoBitrate(this.videoBitrate)
    }
}
