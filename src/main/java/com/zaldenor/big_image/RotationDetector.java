/*
 * Turns two-finger touch events into rotation steps for a RotateListener. It keeps the slope of
 * the line through the first two pointers and, on each move with two or more pointers, reports how
 * far that line's angle turned since the last event, along with the pointers' midpoint.
 */
package com.zaldenor.big_image;

import android.view.MotionEvent;

public class RotationDetector {

    private float x0, y0, x1, y1;

    private float m1, m2;

    private RotateListener listener;

    public RotationDetector(RotateListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if(event.getPointerCount() == 2) {
                    // A pointer joining or leaving while exactly two are down resets the reference
                    // slope for the next move.
                    m1 = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    m2 = computeSlope(event);
                    double rotation = Math.toDegrees(Math.atan(m2)) - Math.toDegrees(Math.atan(m1));
                    // atan maps slopes into -90..90 degrees, so a line passing through vertical
                    // jumps by nearly 180, e.g. 89 to -89 gives -178; steps beyond 120 are
                    // dropped.
                    if(Math.abs(rotation) <= 120)
                        listener.onRotate((float) rotation, (x1 + x0) / 2, (y1 + y0) / 2);
                    m1 = m2;
                }
                break;
            default:
                break;
        }
    }

    private float computeSlope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        return (y1 - y0) / (x1 - x0);
    }
}
