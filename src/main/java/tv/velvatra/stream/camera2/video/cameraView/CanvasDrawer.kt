/*
 * Defines how an overlay is painted at a point on a canvas and provides a default that strokes a
 * circle. initPaints builds the paints, and draw takes them back on each call.
 */
package tv.velvatra.stream.camera2.video.cameraView

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point

interface CanvasDrawer {
    fun draw(canvas: Canvas, point: Point, paints: Array<Paint>?)
    fun initPaints(): Array<Paint>

    class DefaultCanvasDrawer : CanvasDrawer {
        override fun draw(canvas: Canvas, point: Point, paints: Array<Paint>?) {
            // A null or empty paints array draws nothing instead of failing on paints[0].
            if (paints.isNullOrEmpty()) return

            // The circle is centred on point with a fixed 150-pixel radius, and only the first
            // paint is used.
            canvas.drawCircle(
                point.x.toFloat(),
                point.y.toFloat(),
                150F,
                paints[0]
            )
        }

        override fun initPaints(): Array<Paint> {
            val perimeterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            perimeterPaint.style = Paint.Style.STROKE
            perimeterPaint.strokeWidth = 2.0f
            perimeterPaint.color = Color.WHITE

            return arrayOf(perimeterPaint)
        }
    }

}
