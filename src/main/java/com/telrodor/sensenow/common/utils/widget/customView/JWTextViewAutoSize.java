/*
 * Text view that, on every draw, measures its text with a copy of its own paint and lowers the
 * text size until the text's bounds fit between the left and right padding. The size it finds is
 * then applied in pixels.
 */
package com.telrodor.sensenow.common.utils.widget.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.telrodor.sensenow.common.utils.DensityUtils;

public class JWTextViewAutoSize extends AppCompatTextView {

    private Paint testPaint;
    private float cTextSize;

    public JWTextViewAutoSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shrinks the font step by step while the text is wider than the view.
     * @param text the text to fit
     * @param textWidth the view width
     */
    private void refitText(String text, int textWidth) {
        // A width of zero or less, as before the first layout, leaves the size untouched. Example:
        // a width of 300 with 10 px padding on each side leaves 280 px. With a 3 px step, text 320
        // px wide at 42 px drops to 39, 36 and so on until its bounds are at most 280.
        if (textWidth > 0) {
            testPaint = new Paint();
            testPaint.set(this.getPaint());
            int availableWidth = textWidth;
            availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();

            float[]  widths = new float[text.length()];
            Rect bounds=new Rect();
            testPaint.getTextBounds(text, 0, text.length(), bounds);
            int w_text=bounds.width();

            // The search starts from the current size, so a size lowered on an earlier draw is
            // where the next search begins.
            cTextSize = getTextSize();

            // The second test keeps the size above one step, so the loop ends even when the text
            // can never fit.
            while ((w_text) > availableWidth && cTextSize > DensityUtils.dp2px(getContext(), (float) 1)) {
                cTextSize -= DensityUtils.dp2px(getContext(), (float) 1);
                testPaint.setTextSize(cTextSize);
                testPaint.getTextBounds(text, 0, text.length(), bounds);
                w_text = bounds.width();

            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refitText(this.getText().toString(), this.getWidth());
    }
}
