/*
 * Draws a code entry field as a centred row of square outlined boxes, one typed character per box.
 * Because onDraw never calls the superclass, the EditText's own text rendering is replaced. Every
 * constructor runs init, which caps the text length at the box count and sets a minimum size that
 * fits every box. onDraw then works out the box size from the current bounds on each pass.
 */
package tv.velvatra.lib.ui.customViews.pinViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code entry field drawn as a row of {@link #DEFAULT_COUNT} boxes, one character per box, that
 * takes at most that many characters; the box of the next character is outlined in the accent
 * colour while the field has focus.
 */
public class PinView extends AppCompatEditText {

    private static final int DEFAULT_COUNT = 5;

    /**
     * Every size and loop below is derived from this count, so changing it changes the length
     * limit, the minimum width and the number of boxes together.
     */
    private final int itemCount = DEFAULT_COUNT;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float density = getResources().getDisplayMetrics().density;

    public PinView(Context context) {
        super(context);
        init();
    }

    public PinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Longer input, such as a pasted "1234567", is cut by the filter to the first five
        // characters, "12345".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        setCursorVisible(false);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setBackground(null);
        setMinHeight((int) (48 * density));
        // Five 48 dp boxes plus four 8 dp gaps come to 272 dp, so the minimum width is more than
        // five times the 48 dp minimum height.
        setMinWidth((int) ((48 * itemCount + 8 * (itemCount - 1)) * density));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText() == null ? "" : getText();
        float gap = 8 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The boxes stay square, limited by whichever side is tighter; at density 1 with a 300 px
        // wide and 48 px high content area, (300 - 32) / 5 = 53.6 exceeds 48, so each box is 48
        // px.
        float size = Math.min((width - gap * (itemCount - 1)) / itemCount,
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The canvas comes shifted by the scroll of the single-line text, which the boxes do not follow
        float start = getScrollX() + getPaddingLeft() + (width - (size * itemCount + gap * (itemCount - 1))) / 2f;
        float top = getScrollY() + (getHeight() - size) / 2f;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < itemCount; i++) {
            float left = start + i * (size + gap);
            box.set(left, top, left + size, top + size);
            // The next character's box is marked, clamped to the last box once the field is full:
            // "12" marks box 2, and "12345" marks box 4.
            boolean current = isFocused() && i == Math.min(text.length(), itemCount - 1);
            // Setting the alpha byte to 0xFF draws the outline fully opaque even if the highlight
            // or hint colour is translucent.
            boxPaint.setColor(current ? getHighlightColor() | 0xFF000000 : getCurrentHintTextColor() | 0xFF000000);
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            if (i < text.length()) {
                // Ascent is negative and descent positive, so subtracting half their sum places
                // the glyphs' vertical middle on the box centre.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
            }
        }
    }
}
