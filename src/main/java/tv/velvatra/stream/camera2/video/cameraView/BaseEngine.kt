/*
 * Shared base for the camera engines: it fixes recording at 1280x720 and 30 fps, takes the surface
 * view from the camera view, and builds the HLS recorder lazily on first access. The bitrate is
 * read at that moment, so videoBitrate must already be positive to replace the 2.5 Mbps default.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.app.Activity
import androidx.annotation.RequiresApi
import tv.velvatra.stream.camera2.video.cameraUtils.HlsMediaRecorder
import tv.velvatra.stream.camera2.video.cameraView.surfaceViews.VelvatraSurfaceView
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.utils.SnappLog

@RequiresApi(23)
abstract class BaseEngine(
    private val activity: Activity,
    private val broadcastModel: BroadcastModel,
    private val cameraView: CameraView
) :
    VelvatraCamera {

    protected val recordingWidth = 1280 //todo check if it works well with other values
    protected val recordingHeight = 720
    protected val fps = 30
    /**
     * -1 means unset; only values above zero are passed to the recorder.
     */
    protected var videoBitrate: Int = -1
    protected var velvatraSurfaceView: VelvatraSurfaceView = cameraView.velvatraSurfaceView

    internal val hlsRecorder by lazy {
        SnappLog.log("BaseEngine-> RECORDING AT: ${getVideoBitrateForBroadcasting()} BITRATE")
        HlsMediaRecorder(
            activity.applicationContext, recordingWidth, recordingHeight,
            fps, getVideoBitrateForBroadcasting(), broadcastModel
        )
    }

    // Falls back to 2.5 Mbps until a positive bitrate has been set
    private fun getVideoBitrateForBroadcasting(): Int {
        if(videoBitrate>0)
            return videoBitrate

        return 2500000
    }
}
