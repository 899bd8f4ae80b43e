/*
 * Draws a filled centre disc and, while an animator runs, three rings that grow from the disc's
 * edge out to half the view's shorter side and fade as they grow. restart() builds a repeating
 * linear 0→1 animator; each frame it stores the value in phase and redraws. onDraw offsets each
 * ring by a third of a cycle, so the rings stay evenly spaced. stop() and detaching from the
 * window cancel the animator and reset phase, which leaves only the disc. Touches count only
 * inside the disc, and a release there calls the listener.
 */
package com.telrodor.sensenow.view.home.prop.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Searching animation: rings spread out from a centre circle and fade. A tap on the centre
 * circle is reported to the OnCenterWaveClickListener.
 */
public class JWWaveView extends View {

    /**
     * Number of rings; each ring is shifted by 1/WAVE_COUNT of a cycle.
     */
    private static final int WAVE_COUNT = 3;
    /**
     * Length of one cycle in milliseconds, the time a ring takes to travel from the disc to the
     * outer edge.
     */
    private static final long WAVE_DURATION = 2400;
    private static final int WAVE_COLOR = Color.parseColor("#FF5A8C");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 30dp in pixels, used both as the drawn disc radius and as the touch target radius.
     */
    private final float centreRadius;
    private ValueAnimator animator;
    /**
     * Animator value in [0, 1); onDraw reads it only while animator is non-null.
     */
    private float phase = 0f;
    private OnCenterWaveClickListener onCenterWaveClickListener;

    public JWWaveView(Context context) {
        this(context, null);
    }

    public JWWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centreRadius = 30 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnCenterWaveClickListener(OnCenterWaveClickListener listener) {
        this.onCenterWaveClickListener = listener;
    }

    /** Starts the waves again from the centre. */
    public void restart() {
        // Cancelling first means a second restart() cannot leave an older animator still writing
        // phase.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(WAVE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rings stop at the nearer edge, so they fit inside the view's bounds.
        float maxRadius = Math.min(cx, cy);
        if (animator != null) {
            for (int i = 0; i < WAVE_COUNT; i++) {
                // Example: with phase 0.8, ring 1 gets (0.8 + 0.333) % 1 = 0.133 and ring 2 gets
                // (0.8 + 0.667) % 1 = 0.467.
                float f = (phase + (float) i / WAVE_COUNT) % 1f;
                // Linear from centreRadius at f = 0 to maxRadius at f = 1.
                float radius = centreRadius + (maxRadius - centreRadius) * f;
                paint.setColor(WAVE_COLOR);
                // Alpha drops from 120 at the disc toward 0 at the edge. It is set after setColor
                // because setColor replaces the alpha with the colour's own.
                paint.setAlpha((int) (120 * (1 - f)));
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
        paint.setColor(WAVE_COLOR);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, centreRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // Compares squared distances, which avoids a square root; a point on the rim counts as
        // inside.
        boolean inCentre = dx * dx + dy * dy <= centreRadius * centreRadius;
        // Returning false for a down outside the disc means the rest of that gesture is not
        // delivered here, so only gestures that start in the disc can reach the listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return inCentre;
        }
        // A release after the finger has slid out of the disc returns false and reports nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && inCentre) {
            if (onCenterWaveClickListener != null) {
                onCenterWaveClickListener.onCenterClick();
            }
            return true;
        }
        return inCentre;
    }

    public interface OnCenterWaveClickListener {
        void onCenterClick();
    }
}
