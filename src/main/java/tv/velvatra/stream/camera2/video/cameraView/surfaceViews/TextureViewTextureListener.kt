/*
 * Bridges TextureView texture events to the app's surface listener, logging each event before
 * forwarding it.
 */
package tv.velvatra.stream.camera2.video.cameraView.surfaceViews

import android.graphics.SurfaceTexture
import android.view.TextureView

import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Adapts TextureView texture callbacks to VelvatraSurfaceListener, relaying every frame update
 * too.
 */
class TextureViewTextureListener(val velvatraSurfaceListener: VelvatraSurfaceListener) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        SnappLog.log("TextureViewTexture-> onSurfaceTextureSizeChanged")
        velvatraSurfaceListener.surfaceChanged(width, height)
    }

    /**
     * This runs once per new frame, so both the log line and surfaceUpdated fire at the frame
     * rate.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        SnappLog.log("TextureViewTexture-> onSurfaceTextureUpdated")
        velvatraSurfaceListener.surfaceUpdated()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        SnappLog.log("TextureViewTexture-> onSurfaceTextureDestroyed")
        velvatraSurfaceListener.surfaceDestroyed()
        // Returning true hands release of the SurfaceTexture to the TextureView.
        return true
    }

    /**
     * Width and height are dropped here, so the listener learns a size only through
     * surfaceChanged.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        SnappLog.log("TextureViewTexture-> onSurfaceTextureAvailable")
        velvatraSurfaceListener.surfaceCreated()
    }
}
