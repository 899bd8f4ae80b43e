/*
 * Turns a scroll view into a pull-to-stretch header. setParallaxImage stores the header view and
 * its laid-out height. Downward overscroll during a touch grows that view, and lifting the finger
 * springs it back with an overshoot animation. Scroll offsets are reported through ScrollCallback
 * as progress against half the original height. setParallaxImage must be called after the header
 * is laid out and before any touch, because the other paths read the stored view.
 */
package com.telrodor.sensenow.common.utils.widget.personal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.zaldenor.widget.JWScrollView;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.NumberFormatUtils;

public class JWPersonalScrollView extends JWScrollView {
    private static final String TAG = "JWPersonalScrollView";
    private View view;
    private int mOriginalHeight;//原始高度,在setParallaxImage中获取
    private int drawableHeight;//应该被拉伸到的高度
    private ScrollCallback viewCallback = null;

    public interface ScrollCallback {
        void onScrollProgress(boolean isAlbum, float progress);
    }

    public JWPersonalScrollView(Context context) {
        super(context);
    }

    public JWPersonalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置需要拉伸的View
     */
    public void setParallaxImage(View iv_bg_padding) {
        view = iv_bg_padding;
        mOriginalHeight = view.getHeight();//原始的ImageView高度
        // Stretching stops once the header passes this cap; for example, a 300 px original gives a
        // cap of 600.
        drawableHeight = mOriginalHeight * 2; //必须是一个可以拉伸到的长度，至少要大于原始的高度
        LogUtils.logger.debug(TAG, "mOriginalHeight : " + mOriginalHeight + " drawableHeight : " + drawableHeight);
    }

    /**
     * touch事件之后 产生一个scroll
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent) {
            if (deltaY < 0) {//当前正在向下滑动，可以拉伸
                if (view.getHeight() <= drawableHeight) {//当前的长度小于应该被拉伸到的长度，应该放大
                    // Each touch step adds a third of the drag, so height 300 with deltaY -30
                    // gives 310. The check uses the height before the step, so the last step can
                    // pass the cap slightly.
                    int distance = (int) (view.getHeight() + Math.abs(deltaY / 3.0f));//滑动距离按1/3计入拉伸高度
                    view.getLayoutParams().height = distance;
                    view.requestLayout();
                }
            }
        }
        //处理一些bounce的逻辑
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (viewCallback != null) {
            // The threshold is half the original height, using integer division. With 300 px, t=75
            // reports progress 0.5, and any t of 150 or more reports true and 1.
            if (t >= mOriginalHeight / 2) {
                viewCallback.onScrollProgress(true, 1);
            } else {
                viewCallback.onScrollProgress(false, NumberFormatUtils.divideToFloat(t, mOriginalHeight / 2));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP://只用处理up的操作
            case MotionEvent.ACTION_CANCEL:
                // On release the header always animates from its current height back to the
                // original, even when nothing was stretched.
                int LayoutHeight = view.getHeight();
                int targetHeight = mOriginalHeight;
                valueAnimator(LayoutHeight, targetHeight);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 自动回弹
     */
    private void valueAnimator(final int startHeight, final int endHeight) {
        // The animator's own int value is ignored; only its interpolated fraction drives the
        // height.
        ValueAnimator mAnimator = ValueAnimator.ofInt(1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Integer evaluate = evaluate(fraction, startHeight, endHeight);
                view.getLayoutParams().height = evaluate;
                view.requestLayout();
            }
        });
        // The overshoot lets the fraction go past 1, so the header briefly dips below its original
        // height before it settles.
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.setDuration(500).start();
    }

    private Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // This is linear interpolation truncated to int. Going from 400 to 300, fraction 0.5 gives
        // 350 and fraction 1.1 gives 290.
        return (int) (startInt + fraction * (endValue - startInt));
    }

    public void setScrollViewCallback(ScrollCallback viewCallback) {
        this.viewCallback = viewCallback;
    }
}
