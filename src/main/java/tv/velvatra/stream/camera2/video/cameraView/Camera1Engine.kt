/*
 * Drives the legacy android.hardware.Camera API for preview, zoom, flash and front/back switching,
 * and uses CameraManager only to read characteristics for sizing. startPreview opens the back
 * camera if none is open, registers this engine as the holder's callback, fits the preview size
 * and starts the preview. After that, surface callbacks restart the preview whenever the surface
 * size changes. Recording goes to the inherited lazy HLS recorder, which readyToRecord binds to
 * the holder's surface and the open camera. stopPreview tears down the recorder first and then the
 * camera, and switchCamera reuses that teardown before opening the opposite camera.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.annotation.RequiresApi
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.velvatra.stream.camera2.video.cameraUtils.CameraHelper
import tv.velvatra.stream.camera2.video.cameraUtils.getPreviewOutputSize
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.utils.SnappLog

@RequiresApi(23)
class Camera1Engine(
    private val activity: Activity, private val broadcastModel: BroadcastModel,
    val cameraView: CameraView
) : BaseEngine(
    activity, broadcastModel, cameraView
), SurfaceHolder.Callback {

    private val TAG = Camera1Engine::class.java.simpleName

    private val cameraManager by lazy{
        activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    private val mSurface: SurfaceView = velvatraSurfaceView as SurfaceView
    private val mHolder: SurfaceHolder = mSurface.holder

    private var cameraId: String = CameraViewHelper.INSTANCE.cameraFacing.toString()
    private var cameraFacingBack = true
    private var previewWidth = recordingWidth
    private var previewHeight = recordingHeight

    private var camera: Camera? = null

    private fun getCharacteristics(): CameraCharacteristics {
        return cameraManager.getCameraCharacteristics(cameraId)
    }


    /**
     * Keeps only sizes whose width/height ratio is within 0.2 of the target, then picks the one
     * whose height is closest to the requested height. For example, with a 1280x720 target (1.78),
     * a 640x480 size (1.33) is skipped, 1920x1080 is off by 360 and 1280x720 by 0, so 1280x720
     * wins. Returns null when no size passes the ratio filter.
     */
    private fun getOptimalPreviewSize(
        parameters: Camera.Parameters,
        width: Int, height: Int
    ): Camera.Size? {
        val ASPECT_TOLERANCE = 0.2
        // The ratio is the longer side over the shorter one, matching the landscape-shaped camera
        // sizes, e.g. 1280x720 gives 1.78 in either orientation.
        val targetRatio =
            Math.max(width, height).toDouble() / Math.min(width, height).toDouble()
        var optimalSize: Camera.Size? = null
        var minDiff = java.lang.Double.MAX_VALUE
        val sizes = parameters.supportedPreviewSizes
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height.toDouble()
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue
            if (Math.abs(height - size.height) < minDiff) {
                optimalSize = size
                minDiff = Math.abs(height - size.height).toDouble()
            }
        }
        return optimalSize
    }
    private fun releaseCamera() {
        camera?.release() // release the camera for other applications
        camera = null
    }
    /**
     * Touching hlsRecorder here builds it if it was never used, so stopPreview creates a recorder
     * even when nothing was recorded.
     */
    private fun releaseMediaRecorder() {
        hlsRecorder.release() // if you are using MediaRecorder, release it first
        camera?.lock() // lock camera for later use
    }
    /**
     * Uses the preview dimensions set by onSurfaceCreated, which are 1280x720 before that runs; it
     * needs an open camera, and a null from getOptimalPreviewSize ends in an exception at the !!.
     */
    private fun setCameraPreviewSize() {
        val parameters = camera!!.parameters
        val cameraSize = getOptimalPreviewSize(
            parameters = parameters, width = previewWidth, height = previewHeight
        )

        parameters.setPreviewSize(cameraSize!!.width, cameraSize.height) //todo: check if this works
        SnappLog.log("Camera1Engine-> setCameraPreviewSize-> cameraSize.width: ${cameraSize.width}, cameraSize.height: ${cameraSize.height}")
        camera!!.parameters = parameters
    }
    private fun setIsFlashSupported(isFlashSupported:Boolean){
        // Posted to the main dispatcher so the camera view is updated on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            cameraView.checkFlashAvailableForCameraFacing(isFlashSupported)
        }
    }

    override val cameraCharacteristics: CameraCharacteristics get() {
        return getCharacteristics()
    }

    override fun onPinchToZoom(scale: Float) {
        val camera = this.camera ?: return
        val parameters = camera.parameters ?: return
        if (parameters.isZoomSupported) {
            val currentZoomLevel = parameters.zoom
            val maxZoomLevel = parameters.maxZoom
            var newZoomLevel = currentZoomLevel
            // Each call moves the zoom by exactly one step, whatever the size of the scale. The
            // result is applied only when it lies from 0 to maxZoom minus one, so level 0 with
            // scale 0.9 gives -1 and nothing changes.
            if (scale > 1) {
                newZoomLevel++
            } else {
                newZoomLevel--
            }
            if (newZoomLevel in 0 until maxZoomLevel) {
                parameters.zoom = newZoomLevel
                this.camera?.parameters = parameters
            }
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        SnappLog.log("Camera1Engine-> onSurfaceChanged->width: $width height $height")
        // There is nothing to restart until the holder has a surface; the old preview is stopped
        // first so that startPreview can apply the new size.
        if (mHolder!!.surface == null) return
        try {
            camera?.stopPreview()
        } catch (e: Exception) {
            //ignore: tried to stop a non-existent preview
        }
        try {
            startPreview()
        } catch (e: Exception) {
            SnappLog.log("Camera1Engine-> onSurfaceChanged-> Error starting camera preview: ${e.message}")
        }
    }

    override fun onSurfaceCreated() {
        // Picks an output size for the display from the camera characteristics; it becomes the
        // target for the next setCameraPreviewSize and sets the view's aspect ratio.
        val surfaceSize = getPreviewOutputSize(
            velvatraSurfaceView.viewDisplay,
            getCharacteristics(),
            SurfaceHolder::class.java
        )
        SnappLog.log("Camera1Engine-> surfaceCreated-> View finder size: ${surfaceSize.width} x ${surfaceSize.height}, Selected preview size: $surfaceSize")
        //set height and with to surface
        previewWidth = surfaceSize.width
        previewHeight = surfaceSize.height
        velvatraSurfaceView.setAspectRatio(previewWidth, previewHeight)
    }

    override fun onSurfaceDestroyed() {
        SnappLog.log("Camera1Engine-> onSurfaceDestroyed")
    }

    override fun onSurfaceUpdated() {
        SnappLog.log("Camera1Engine-> onSurfaceUpdated")
    }

    override fun readyToRecord(broadcastFolderAbsolutePath: String) {//todo check if we can use {mCameraView}
        // Binds the recorder to the holder's surface and to whatever camera is open at this
        // moment, then starts writing into the given folder.
        hlsRecorder.prepare(mHolder.surface, camera)
        hlsRecorder.start(broadcastFolderAbsolutePath)
    }

    override fun startBroadcasting() {
    }

    fun startPreview() {
        if (camera == null) {
            camera = CameraHelper.getDefaultBackFacingCameraInstance()
            //todo look if above also works for getDefaultFrontFacingCameraInstance
        }
        // Registers this engine so the holder's surface calls come back into onSurfaceCreated and
        // onSurfaceChanged.
        mHolder.addCallback(this)
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        try {
            // The size is set before the display is attached and the preview starts; cameraView is
            // told only after startPreview returns, and only an IOException is caught.
            setCameraPreviewSize()
            camera!!.setPreviewDisplay(mHolder)
            camera!!.startPreview()
            cameraView.onPreviewStarted()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun stopBroadcasting() {
        hlsRecorder.stop()
    }

    override fun stopPreview() {
        // The recorder is released first so the camera can still be locked back; releaseCamera
        // then sets camera to null, so the next startPreview opens a fresh camera.
        releaseMediaRecorder()
        releaseCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        onSurfaceChanged(width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        onSurfaceCreated()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        onSurfaceDestroyed()
    }

    override fun switchCamera() {
        if(hlsRecorder.isRecording) {
            throw RuntimeException("Can't switch camera while recording in camera1 api")
        }else{
            // Runs on the main thread, like the other users of the camera; the flash update is
            // sent through setIsFlashSupported.
            CoroutineScope(Dispatchers.Main).launch {
                camera?.stopPreview()
                stopPreview()
                // stopPreview has just set camera to null, so assigning the opposite-facing camera
                // here stops startPreview from opening the default back camera. Flash is reported
                // as unavailable for the front camera and available for the back.
                if (cameraFacingBack){
                    camera = CameraHelper.getDefaultFrontFacingCameraInstance()
                    setIsFlashSupported(false)
                }else{
                    camera = CameraHelper.getDefaultBackFacingCameraInstance()
                    setIsFlashSupported(true)
                }
                startPreview()
                cameraFacingBack = !cameraFacingBack //reverse
            }
        }
    }

    override fun toggleFlashMode(torch: Boolean) {
        val camera = this.camera ?: return
        val parameters = camera.parameters ?: return
        if (torch) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
        } else {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
        }
        this.camera?.parameters = parameters
    }

    override fun updateVideoBitrate(bitrate: Int) {
        // The bitrate is stored first, so if this access builds the recorder lazily, the recorder
        // is constructed with the new bitrate.
        this.videoBitrate = bitrate
        hlsRecorder.updateVideoBitrate(bitrate)
    }
}
