/*
 * Splits the padded height into equal cells, one per letter, and draws each letter centred in its
 * cell, with the touched one highlighted. A down or move maps the finger's y to a clamped cell
 * index and calls the listener only when that index changes. Up or cancel clears the highlight. An
 * empty list draws nothing and does not take touches.
 */
package com.telrodor.sensenow.view.login.areacode.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of index letters down the side of a list. Touching or sliding over it reports the
 * letter under the finger, once each time it changes.
 */
public class IndexView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexList = new ArrayList<String>();
    private OnIndexChangeListener onIndexChangeListener;
    /**
     * -1 means no letter is highlighted.
     */
    private int touchedIndex = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setIndexList(List<String> letters) {
        // Copies the letters into the view's own list, so later changes to the caller's list do
        // not affect it.
        indexList.clear();
        if (letters != null) {
            indexList.addAll(letters);
        }
        // Reset so an old highlight does not land on a different letter in the new list.
        touchedIndex = -1;
        invalidate();
    }

    public void setOnSelectedListener(OnIndexChangeListener listener) {
        this.onIndexChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexList.isEmpty()) {
            return;
        }
        // Example: height 520, padding 10 at top and bottom and 26 letters give 500 / 26 ≈ 19.2px
        // per cell.
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexList.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < indexList.size(); i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#FF5A8C") : Color.parseColor("#666666"));
            float centreY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            // drawText places text by its baseline. Subtracting (ascent + descent) / 2 (ascent is
            // negative) centres the glyphs vertically on centreY.
            canvas.drawText(indexList.get(i), x, centreY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexList.isEmpty()) {
            // Returning false lets the gesture go to other views when there are no letters.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexList.size();
                // Example with the cells above: y = 100 gives (100 − 10) / 19.2 ≈ 4.7, which
                // truncates to 4, the fifth letter.
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight);
                // Clamping makes a drag past either end report the first or last letter.
                index = Math.max(0, Math.min(indexList.size() - 1, index));
                // Moving within one cell does not repeat the callback.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (onIndexChangeListener != null) {
                        onIndexChangeListener.onIndexChanged(indexList.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the index means touching the same letter again reports it again.
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(String letter);
    }
}
