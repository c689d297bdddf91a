/*
 * Clips an image view's drawing to a rectangle with rounded corners. onSizeChanged rebuilds the
 * clip path for the new size, and onDraw draws the image inside it.
 */
package tv.velvatra.lib.chatKit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with rounded corners, used for image messages. The corner radius is 8 dp.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path path = new Path();
    /**
     * Converted from dp to pixels through the display density, e.g. density 2.0 gives 16 px.
     */
    private final float cornerRadius = 8 * getResources().getDisplayMetrics().density;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first so the outline for the old size is not kept next to the new one.
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The canvas state is saved before clipping and restored after drawing, so the clip does
        // not carry over to later drawing.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
