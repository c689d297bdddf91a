/*
 * Declares the camera engine contract that the view drives through surface lifecycle, zoom, flash,
 * camera switch, broadcast and recording calls. It also declares a Builder that picks the engine
 * class from the CameraApi value. The Builder logs the chosen API and passes the same activity,
 * broadcast model and view to either engine.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import androidx.annotation.RequiresApi
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.utils.SnappLog

interface VelvatraCamera {
    fun onSurfaceCreated()
    fun onSurfaceChanged(width: Int, height: Int)
    fun onSurfaceUpdated()
    fun onSurfaceDestroyed()
    fun onPinchToZoom(scale: Float)
    val cameraCharacteristics: CameraCharacteristics
    fun switchCamera()
    fun toggleFlashMode(flashOn: Boolean)
    fun startBroadcasting()
    fun stopPreview()
    fun updateVideoBitrate(newBitrate: Int)
    fun readyToRecord(path: String)
    fun stopBroadcasting()



    class Builder(
        private val activity: Activity,
        private val broadcastModel: BroadcastModel,
        private val cameraView: CameraView,
        private val cameraApi: CameraApi
    ) {
        // Requires API level M. The when has one branch per CameraApi value, and each build call
        // constructs a new engine instance.
        @RequiresApi(api = Build.VERSION_CODES.M)
        fun build(): VelvatraCamera = when(cameraApi) {
            CameraApi.CAMERA1 -> {
                SnappLog.log("VelvatraCamera-> ===================CameraApi.CAMERA-1====================")
                Camera1Engine(activity, broadcastModel, cameraView)
            }
            CameraApi.CAMERA2 -> {
                SnappLog.log("VelvatraCamera-> ===================CameraApi.CAMERA-2====================")
                Camera2Engine(activity, broadcastModel, cameraView)
            }
        }
    }
}
