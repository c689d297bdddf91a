/*
 * A TextureView-backed VelvatraSurfaceView that sizes itself to an aspect ratio, rotates its
 * content for the display orientation, and forwards texture lifecycle events to an optional
 * VelvatraSurfaceListener. The listener installed in init recomputes the transform when the
 * texture appears or resizes, then notifies the listener, so the matrix uses the view's size at
 * that moment. setAspectRatio and the fillSpace setter trigger a new layout pass, and onMeasure
 * then chooses between fitting inside the space or filling it. setDisplayOrientation stores the
 * angle and reapplies the transform at once.
 */
package tv.velvatra.stream.camera2.video.cameraView.surfaceViews

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Display
import android.view.Surface
import android.view.TextureView

import tv.velvatra.stream.firebase.utils.SnappLog

class AutoFitTextureView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): TextureView(context, attrs, defStyleAttr), VelvatraSurfaceView {

    init {
        // These handlers read velvatraSurfaceListener only when they are invoked, so a listener
        // assigned later by the secondary constructor still receives the events.
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                SnappLog.log("AutoFitTextureView-> onSurfaceTextureSizeChanged-> width:$width, height:$height")
                configureTransform()

                velvatraSurfaceListener?.surfaceChanged(width, height)
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                SnappLog.log("AutoFitTextureView-> onSurfaceTextureDestroyed")

                velvatraSurfaceListener?.surfaceDestroyed()

                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // call.
                return true
            }
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                SnappLog.log("AutoFitTextureView-> onSurfaceTextureAvailable-> width:$width, height:$height")

                configureTransform()

                velvatraSurfaceListener?.surfaceCreated()
            }
        }
    }

    var displayOrientation: Int = 0
        private set

    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0
    private var aspectRatio: Float = 0F

    /**
     * When false, the view fits the ratio inside the measured space; when true, it grows one side
     * so the ratio covers the space.
     */
    @get:JvmName("isFillSpace")
    var fillSpace: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    private var velvatraSurfaceListener: VelvatraSurfaceListener? = null

    constructor(context: Context, callback: VelvatraSurfaceListener): this(context) {
        velvatraSurfaceListener = callback
    }

    override fun attachCallback() {}

    override fun removeCallback() {}

    override fun getSurface(): Surface {
        // Each call wraps the current texture in a new Surface, so callers need the texture to
        // exist, which means calling this after onSurfaceTextureAvailable.
        val surfaceTexture: SurfaceTexture? = surfaceTexture
        return Surface(surfaceTexture)
    }

    override fun getViewDisplay(): Display = this.display

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)
        when {
            ratioWidth == 0 || ratioHeight == 0 -> setMeasuredDimension(width, height)
            width == height*ratioWidth/ratioHeight -> setMeasuredDimension(width, height)
            // Example with ratio 16:9 and a 1080x1920 spec: 1920*16/9 = 3413, which is more than
            // 1080, so fitting gives 1080x607 and filling gives 3413x1920.
            width < height*ratioWidth/ratioHeight -> {
                if (fillSpace) {
                    setMeasuredDimension(height * ratioWidth / ratioHeight, height)
                } else {
                    setMeasuredDimension(width, width * ratioHeight / ratioWidth)
                }
            }
            else -> {
                if (fillSpace) {
                    setMeasuredDimension(width, width * ratioHeight / ratioWidth)
                } else {
                    setMeasuredDimension(height * ratioWidth / ratioHeight, height)
                }
            }
        }
    }

    override fun setAspectRatio(width: Int, height: Int) {
        SnappLog.log("AutoFitTextureView-> setAspectRatio-> width: $width, height: $height")
        // Zero passes this check and makes onMeasure use the full measured size.
        if (width < 0 || height < 0) { throw IllegalArgumentException("Size cannot be negative.") }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun setBufferSize(bufferWidth: Int, bufferHeight: Int) {
        SnappLog.log("AutoFitTextureView-> setBufferSize-> bufferWidth: $bufferWidth, bufferHeight: $bufferHeight")
        // Before the texture exists, the safe call makes this a no-op.
        surfaceTexture?.setDefaultBufferSize(bufferWidth, bufferHeight)
    }

    private fun configureTransform() {
        val matrix = Matrix()
        when {
            // Only values whose remainder by 180 is 90, such as 90 and 270, take this branch. 0
            // and any unmatched value leave the identity matrix, which clears a previous rotation.
            displayOrientation % 180 == 90 -> {
                val width = width
                val height = height
                // Map the view's corners so the preview is rotated by 90 or 270 degrees.
                matrix.setPolyToPoly(
                    floatArrayOf(0f, 0f, width.toFloat(), 0f, 0f, height.toFloat(), width.toFloat(), height.toFloat()), 0,
                    if (displayOrientation == 90) floatArrayOf(0f, height.toFloat(), 0f, 0f, width.toFloat(), height.toFloat(), width.toFloat(), 0f) else floatArrayOf(width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, 0f, 0f, height.toFloat()), 0,
                    4)
            }
            displayOrientation == 180 -> {
                matrix.postRotate(180F, (width / 2).toFloat(), (height / 2).toFloat())
            }
        }
        setTransform(matrix)
    }

    override fun setDisplayOrientation(displayOrientation: Int) {
        SnappLog.log("AutoFitTextureView-> displayOrientation-> $displayOrientation")
        this.displayOrientation = displayOrientation
        configureTransform()
    }
}
