/*
 * Converts the centres of two views into this overlay's coordinates and adds the flying view at
 * the start centre. A ValueAnimator then feeds its fraction t into the quadratic Bezier formula on
 * each frame. The view is placed only by translation from the overlay's top-left corner, offset by
 * half its measured size so that its centre follows the curve. It is removed when the animation
 * ends. Each call has its own animator and view, so several flights can run at once.
 */
package com.zaldenor.mobile.bazie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Overlay on which a view flies along a quadratic Bezier curve from one view to another and is
 * then removed, as gift icons fly to the screen centre.
 */
public class BazierAnimationView extends FrameLayout {

    /**
     * Length of each flight, in milliseconds.
     */
    private static final long DURATION = 800;

    public BazierAnimationView(Context context) {
        super(context);
    }

    public BazierAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BazierAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds flyView to this overlay at the centre of startView and moves it to the centre of
     * endView.
     */
    public void startCartAnim(View startView, View endView, final View flyView) {
        int[] own = new int[2];
        getLocationInWindow(own);
        final PointF start = centreOf(startView, own);
        // Both points are relative to this overlay. For example, a start of (100, 500) and an end
        // of (300, 200) give a control point of (200, 100), 100 px above the higher end.
        final PointF end = centreOf(endView, own);
        // The curve bows upwards: its control point lies above both ends, midway between them.
        final PointF control = new PointF((start.x + end.x) / 2f,
                Math.min(start.y, end.y) - Math.abs(end.x - start.x) / 2f);

        addView(flyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The view has not been laid out yet, so it is measured here with no size limit to get the
        // width and height used for centring.
        flyView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final float halfWidth = flyView.getMeasuredWidth() / 2f;
        final float halfHeight = flyView.getMeasuredHeight() / 2f;
        // With no gravity, FrameLayout places the child at its top-left corner, so translation
        // alone sets the position.
        flyView.setTranslationX(start.x - halfWidth);
        flyView.setTranslationY(start.y - halfHeight);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The interpolator makes t move slowly at both ends. t = 0 gives the start and t =
                // 1 gives the end. At t = 0.5, x = 0.25 * start.x + 0.5 * control.x + 0.25 *
                // end.x.
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                float x = u * u * start.x + 2 * u * t * control.x + t * t * end.x;
                float y = u * u * start.y + 2 * u * t * control.y + t * t * end.y;
                flyView.setTranslationX(x - halfWidth);
                flyView.setTranslationY(y - halfHeight);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view keeps finished flights from piling up in the overlay. flyView
                // must have no parent when passed in, or addView throws.
                removeView(flyView);
            }
        });
        animator.start();
    }

    /**
     * Window coordinates minus this overlay's own window origin. It uses the view's current size,
     * so a view not yet laid out yields its top-left corner.
     */
    private PointF centreOf(View view, int[] origin) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new PointF(location[0] - origin[0] + view.getWidth() / 2f,
                location[1] - origin[1] + view.getHeight() / 2f);
    }
}
