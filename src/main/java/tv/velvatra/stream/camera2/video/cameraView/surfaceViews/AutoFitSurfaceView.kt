/*
 * A SurfaceView-backed VelvatraSurfaceView that sizes itself to a requested aspect ratio and
 * passes holder lifecycle events on to a VelvatraSurfaceListener. setAspectRatio stores the ratio,
 * fixes the holder's buffer to that size and requests layout. onMeasure then shrinks one side to
 * match the ratio. Holder events reach the listener through a SurfaceViewTextureListener adapter
 * that is built lazily from the listener. The listener must therefore be set before the adapter is
 * first read. The callback-taking constructor sets it and then registers the adapter straight
 * away.
 */
package tv.velvatra.stream.camera2.video.cameraView.surfaceViews

import android.content.Context
import android.util.AttributeSet
import android.view.Display
import android.view.Surface
import android.view.SurfaceView

import tv.velvatra.stream.firebase.utils.SnappLog

class AutoFitSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SurfaceView(context, attrs, defStyleAttr), VelvatraSurfaceView {

    companion object {
        @Suppress("unused") private val TAG: String = AutoFitSurfaceView::class.java.simpleName
    }

    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0
    private var aspectRatio: Float = 0.5625F
    private var fillSpace: Boolean = false

    /**
     * The adapter is built on first read and then cached, so if the listener is still null at that
     * moment this value stays null for the view's lifetime.
     */
    private val surfaceHolderCallback by lazy {
        velvatraSurfaceListener?.let { SurfaceViewTextureListener(velvatraSurfaceListener = it) }
    }

    private var velvatraSurfaceListener: VelvatraSurfaceListener? = null


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SnappLog.log("AutoFitSurfaceView-> onDetachedFromWindow")
        holder.removeCallback(surfaceHolderCallback)
        velvatraSurfaceListener = null
    }

    override fun attachCallback() {
        holder.addCallback(surfaceHolderCallback)
    }

    override fun removeCallback() {
        holder.removeCallback(surfaceHolderCallback)
    }

    override fun getSurface(): Surface = holder.surface

    override fun setBufferSize(bufferWidth: Int, bufferHeight: Int) {}

    override fun getViewDisplay(): Display = display

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)

        // A zero ratio means setAspectRatio has not run yet, so the view takes the full measured
        // size.
        if ((ratioWidth == 0) || (ratioHeight == 0)) {
            setMeasuredDimension(width, height)
        } else {
            when {
                width == height * ratioWidth / ratioHeight -> setMeasuredDimension(width, height)
                // Example with ratio 3:4 and a 1080x1920 spec: 1920*3/4 = 1440, which is more than
                // 1080, so the fit branch measures 1080x1440. Integer division truncates each
                // result.
                width < height * ratioWidth / ratioHeight -> {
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
    }

    override fun setAspectRatio(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            aspectRatio = width.toFloat()/height
            // Here the buffer size follows the ratio arguments, while setBufferSize does nothing
            // in this class.
            holder.setFixedSize(width, height)
            ratioWidth = width
            ratioHeight = height
            requestLayout()
        } else { throw IllegalArgumentException("Size cannot be negative") }
    }

    override fun setDisplayOrientation(displayOrientation: Int) {
        SnappLog.log("AutoFitSurfaceView->setDisplayOrientation-> displayOrientation: $displayOrientation")
    }

    constructor(context: Context, callback: VelvatraSurfaceListener) : this(context) {
        this.velvatraSurfaceListener = callback
        holder.addCallback(surfaceHolderCallback)
    }
}
