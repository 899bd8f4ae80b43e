/*
 * Draws the picture through drawMatrix, which is baseMatrix (fit-centre of the drawable into the
 * view) followed by zoomMatrix (the user's zoom and pan). The pinch and gesture detectors change
 * zoomMatrix and scale together, then call applyMatrix. applyMatrix corrects the picture against
 * the view's edges and writes that correction back into zoomMatrix. A new drawable or a new view
 * size resets both the fit and the zoom.
 */
package com.telrodor.sensenow.view.chat;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that fits the view and can be zoomed with two fingers (1x to 4x), zoomed
 * in and out by a double tap and moved around while zoomed. A single tap is a click.
 */
public class JWZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Zoom relative to the fitted picture, kept in step with zoomMatrix so limits can be checked
     * without reading the matrix; 1 means unzoomed.
     */
    private float scale = 1f;

    public JWZoomImageView(Context context) {
        this(context, null);
    }

    public JWZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with whatever applyMatrix passes to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The wanted scale is clamped, then the factor is recomputed from it. At scale 3.5
                // a pinch factor of 1.5 wants 5.25, which is clamped to 4, so the factor applied
                // is 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                // Scaling about the fingers' focus keeps the point under them in place, before
                // applyMatrix corrects the edges.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles. Any zoom above 1 returns to the fitted picture; otherwise
                // it zooms to 2x about the tapped point. setScale replaces the whole zoom matrix,
                // earlier pan included.
                if (scale > 1f) {
                    scale = 1f;
                    zoomMatrix.reset();
                } else {
                    scale = DOUBLE_TAP_SCALE;
                    zoomMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning while unzoomed; returning false leaves the scroll unhandled.
                if (scale <= 1f) {
                    return false;
                }
                // Scroll distances run from the new position back to the old one, so they are
                // negated to move the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        // Called from the super constructor too, before the matrices exist.
        if (baseMatrix == null) {
            return;
        }
        scale = 1f;
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // With no drawable, a zero-size drawable or an unmeasured view, baseMatrix stays identity
        // and the picture starts at the top left, unscaled.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // CENTER keeps the aspect ratio. A 1000x500 picture in a 500x800 view is scaled by 0.5
            // to 500x250 and placed 275 pixels down.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view where it can, and centred where it is smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // A picture no wider than the view is centred. A wider one has any gap at its left or
            // right edge closed by shifting it over. The height is handled the same way below.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected position and repeated pans cannot drift the picture off screen.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector gets no events, so two-finger moves neither pan nor
        // count as taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the rest of each touch sequence coming to this view.
        return true;
    }
}
