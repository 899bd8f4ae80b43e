/*
 * Maps progress 0..maxProgress onto the thumb's centre, which travels between the top padding plus
 * half the thumb and the bottom padding minus half the thumb. thumbCentreY and progressAt are
 * inverse mappings over the same range. onDraw draws the whole track faded, fills the part between
 * the thumb and the zero end, and then draws the thumb bitmap or a white oval. A down claims the
 * gesture from the parent and jumps to the finger, moves report only real changes, and up or
 * cancel releases the parent and reports the final value.
 */
package com.telrodor.sensenow.view.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider: a track with a thumb the finger drags up and down. With orientation 0 the
 * progress grows from the bottom to the top, with 1 from the top to the bottom. The listener
 * hears when a drag starts, each progress change during it, and where it ends.
 */
public class JWVerticalSeekBar extends View {

    /**
     * Compared only against BOTTOM_TO_TOP, so any other orientation value behaves as
     * TOP_TO_BOTTOM.
     */
    public static final int BOTTOM_TO_TOP = 0;
    public static final int TOP_TO_BOTTOM = 1;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Kept so later setThumbSize calls can convert dp to pixels.
     */
    private final float density;
    private Bitmap thumb;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * setMaxProgress keeps this at least 1, so the divisions in thumbCentreY and progressAt never
     * divide by zero.
     */
    private int maxProgress = 100;
    private int progress = 0;
    private int orientation = BOTTOM_TO_TOP;
    private OnSlideChangeListener onSlideChangeListener;

    public JWVerticalSeekBar(Context context) {
        this(context, null);
    }

    public JWVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 20dp default; for example, 40px at density 2.
        thumbWidth = (int) (20 * density);
        thumbHeight = (int) (20 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.onSlideChangeListener = listener;
    }

    /** Thumb size in dp. */
    public void setThumbSize(int width, int height) {
        // The cast truncates to whole pixels.
        thumbWidth = (int) (width * density);
        thumbHeight = (int) (height * density);
        invalidate();
    }

    public void setThumb(int drawableRes) {
        // decodeResource returns null for resources it cannot decode as a bitmap, and a null thumb
        // falls back to the drawn oval.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        thumb = bitmap;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // Values below 1 become 1, and the current progress is lowered to the new maximum if
        // needed.
        this.maxProgress = Math.max(1, maxProgress);
        progress = Math.min(progress, this.maxProgress);
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..maxProgress. A programmatic set does not call the listener.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Centre y of the thumb for the current progress. */
    private float thumbCentreY() {
        float top = getPaddingTop() + thumbHeight / 2f;
        // Distance the thumb centre can travel. Example: height 240, no padding and a 40px thumb
        // give top 20 and range 200.
        float range = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        float fraction = (float) progress / maxProgress;
        // Example with those numbers: progress 25 of 100, bottom to top, gives 20 + 200 × 0.75 =
        // 170.
        return orientation == BOTTOM_TO_TOP ? top + range * (1 - fraction) : top + range * fraction;
    }

    private int progressAt(float y) {
        float top = getPaddingTop() + thumbHeight / 2f;
        float range = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        // A view that is not laid out or is shorter than the thumb keeps its current progress
        // instead of dividing by a zero or negative range.
        if (range <= 0) {
            return progress;
        }
        // Example: y = 70 gives (70 − 20) / 200 = 0.25; bottom to top flips it to 0.75, which is
        // progress 75 of 100. Touches beyond either end clamp to 0 or 1.
        float fraction = Math.max(0f, Math.min(1f, (y - top) / range));
        if (orientation == BOTTOM_TO_TOP) {
            fraction = 1 - fraction;
        }
        // Rounds to the nearest step rather than truncating.
        return Math.round(fraction * maxProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float trackWidth = 4 * density;
        float top = getPaddingTop() + thumbHeight / 2f;
        float bottom = getHeight() - getPaddingBottom() - thumbHeight / 2f;
        float thumbY = thumbCentreY();

        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        rect.set(cx - trackWidth / 2, top, cx + trackWidth / 2, bottom);
        canvas.drawRoundRect(rect, trackWidth / 2, trackWidth / 2, trackPaint);
        trackPaint.setColor(Color.parseColor("#FF5A8C"));
        // The filled part runs from the thumb to the zero end: the bottom for BOTTOM_TO_TOP,
        // otherwise the top.
        if (orientation == BOTTOM_TO_TOP) {
            rect.set(cx - trackWidth / 2, thumbY, cx + trackWidth / 2, bottom);
        } else {
            rect.set(cx - trackWidth / 2, top, cx + trackWidth / 2, thumbY);
        }
        canvas.drawRoundRect(rect, trackWidth / 2, trackWidth / 2, trackPaint);

        rect.set(cx - thumbWidth / 2f, thumbY - thumbHeight / 2f, cx + thumbWidth / 2f, thumbY + thumbHeight / 2f);
        if (thumb != null) {
            // A null source rect scales the whole bitmap into the thumb rect.
            canvas.drawBitmap(thumb, null, rect, thumbPaint);
        } else {
            canvas.drawOval(rect, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors such as a scrolling container from taking over the gesture while
                // the thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(progressAt(event.getY()));
                if (onSlideChangeListener != null) {
                    // onStart and then onProgress both fire on a down, even if the progress did
                    // not change.
                    onSlideChangeListener.onStart(this, progress);
                    onSlideChangeListener.onProgress(this, progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int newProgress = progressAt(event.getY());
                // Moves inside the same step produce no callback.
                if (newProgress != progress) {
                    setProgress(newProgress);
                    if (onSlideChangeListener != null) {
                        onSlideChangeListener.onProgress(this, progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onSlideChangeListener != null) {
                    // onStop fires on cancel as well as on release, so a drag that has started
                    // always gets a matching end.
                    onSlideChangeListener.onStop(this, progress);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnSlideChangeListener {
        void onStart(JWVerticalSeekBar seekBar, int progress);

        void onProgress(JWVerticalSeekBar seekBar, int progress);

        void onStop(JWVerticalSeekBar seekBar, int progress);
    }
}
