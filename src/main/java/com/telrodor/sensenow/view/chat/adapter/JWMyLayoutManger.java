/*
 * A LinearLayoutManager whose smooth scrolls move at a fixed time per pixel, set through a custom
 * LinearSmoothScroller. The constructor computes the speed factor from screen density, and
 * calculateSpeedPerPixel divides by density again, so the result does not depend on the screen.
 */
package com.telrodor.sensenow.view.chat.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class JWMyLayoutManger extends LinearLayoutManager {

    /**
     * Replaced in the constructor by updateScrollSpeed, so 0.03 is never used for a scroll.
     */
    private float scrollSpeedFactor = 0.03f; // Default scroll speed factor

    private Context context;

    public JWMyLayoutManger(Context context) {
        super(context);
        this.context = context;
        updateScrollSpeed();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return JWMyLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeedFactor / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void updateScrollSpeed() {
        // Scale the scroll speed factor by the screen density
        float scrollSpeed = context.getResources().getDisplayMetrics().density * 0.3f;
        scrollSpeedFactor = scrollSpeed;
    }
}
