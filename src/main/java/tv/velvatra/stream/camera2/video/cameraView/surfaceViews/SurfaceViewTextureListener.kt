/*
 * Bridges SurfaceView holder events to the app's surface listener, logging each event before
 * passing it on.
 */
package tv.velvatra.stream.camera2.video.cameraView.surfaceViews

import android.view.SurfaceHolder

import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Adapts SurfaceHolder callbacks to VelvatraSurfaceListener; the format argument is dropped and
 * only width and height pass on.
 */
class SurfaceViewTextureListener(val velvatraSurfaceListener: VelvatraSurfaceListener) : SurfaceHolder.Callback {
    /**
     * SurfaceHolder calls this at least once right after surfaceCreated, so the listener receives
     * its first size here.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        SnappLog.log("SurfaceTextureListener-> surfaceChanged: width: $width height: $height")
        velvatraSurfaceListener.surfaceChanged(width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        SnappLog.log("SurfaceTextureListener-> surfaceCreated")
        velvatraSurfaceListener.surfaceCreated()
    }

    /**
     * The listener is told before this returns, because the surface must not be used after that.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        SnappLog.log("SurfaceTextureListener-> surfaceDestroyed")
        velvatraSurfaceListener.surfaceDestroyed()
    }
}
