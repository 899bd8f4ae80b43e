/*
 * Counts by reposting progressTask on the view's message queue. start() schedules the first step.
 * Each run adds one to progress, redraws, reports (what, progress) to the listener, and schedules
 * the next run while running is true and progress is under 100. stop() clears the flag and the
 * pending post, and detaching from the window calls stop(). onDraw paints the full background
 * ring, the progress arc over it, then the TextView's text.
 */
package com.telrodor.sensenow.view.home.authentication.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Round countdown: a ring that fills from 0 to 100 over the set time, with the view's text in the
 * middle. Each step is reported to the listener with the id given along with it; at 100 it stops.
 */
public class JWCircleTextProgressbar extends TextView {

    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ProgressType progressType = ProgressType.COUNT;
    private int progress = 0;
    private int progressLineWidth = 8;
    private int progressColor = Color.BLUE;
    private int outLineColor = Color.LTGRAY;
    private long timeMillis = 3000;
    private int listenerWhat;
    private CountdownProgressListener countdownProgressListener;
    private boolean running = false;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this task, so only one chain of steps runs at a
            // time.
            removeCallbacks(this);
            // Already full: ends without a step or a report, as after setProgress(100) followed by
            // start().
            if (progress >= MAX_PROGRESS) {
                running = false;
                return;
            }
            progress++;
            invalidate();
            if (countdownProgressListener != null) {
                countdownProgressListener.onProgress(listenerWhat, progress);
            }
            if (running && progress < MAX_PROGRESS) {
                // Each of the 100 steps waits timeMillis / 100 ms, so the default 3000 gives 30
                // ms. Below 100 ms the integer division gives 0 and steps follow each other with
                // no delay.
                postDelayed(this, timeMillis / MAX_PROGRESS);
            } else {
                running = false;
            }
        }
    };

    public JWCircleTextProgressbar(Context context) {
        this(context, null);
    }

    public JWCircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
    }

    public void setProgressLineWidth(int width) {
        this.progressLineWidth = width;
        invalidate();
    }

    /** Time of one full round, 0 to 100, in milliseconds. */
    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setOutLineColor(int color) {
        this.outLineColor = color;
        invalidate();
    }

    public void setCountdownProgressListener(int what, CountdownProgressListener listener) {
        this.listenerWhat = what;
        this.countdownProgressListener = listener;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /** Counts on from the current progress. */
    public void start() {
        running = true;
        // Removing first means two start() calls in a row still leave a single pending step.
        removeCallbacks(progressTask);
        postDelayed(progressTask, timeMillis / MAX_PROGRESS);
    }

    public void stop() {
        running = false;
        removeCallbacks(progressTask);
    }

    /** Starts a new round from 0. */
    public void reStart() {
        stop();
        setProgress(0);
        start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float inset = progressLineWidth / 2f;
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        // The ring uses a square of the smaller side, centred and inset by half the stroke so the
        // line is not clipped. A 200x120 view with width 8 gives (44, 4) to (156, 116).
        arcRect.set(left, top, left + size - progressLineWidth, top + size - progressLineWidth);

        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(outLineColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Starts at the top (-90 degrees) and sweeps clockwise; progress 25 draws 90 degrees.
        canvas.drawArc(arcRect, -90, 360f * progress / MAX_PROGRESS, false, paint);
        // Called last so the text is drawn on top of the ring.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step, so nothing keeps ticking for a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    public enum ProgressType {
        /** The ring fills from 0 to 100. */
        COUNT
    }

    public interface CountdownProgressListener {
        void onProgress(int what, int progress);
    }
}
