/*
 * Container for flying gifts that attaches children one at a time during layout. addSubView()
 * queues a view and requests layout. Each onLayout() pass takes the oldest queued view, measures
 * it against the specs saved by onMeasure(), places it at its gravity position shifted by a random
 * horizontal offset, and adds it without another layout request. Children must be GiftView
 * instances carrying FrameLayout.LayoutParams. Finished gifts are removed by GiftView through
 * removeSubView().
 */
package com.telrodor.sensenow.common.utils.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Random;

public class GiftViewGroup extends ViewGroup {

    private int widthMeasureSpec, heightMeasureSpec;
    /**
     * FIFO queue of views not yet attached; entries leave it only in onLayout().
     */
    private ArrayList<View> subViews;
    private int index;

    public GiftViewGroup(Context context) {
        this(context, null);
    }

    public GiftViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        subViews = new ArrayList<>();
    }

    public void addSubView(View view) {
        subViews.add(view);
        requestLayout();
    }

    public void removeSubView(View view) {
        // The child is removed without requesting layout. It has already left the queue, so
        // nothing else needs updating.
        removeViewInLayout(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (subViews.size() == 0) {
            return;
        }
        // Only one queued view is attached per layout pass; any others wait for a later pass.
        View view = subViews.remove(0);
        makeAndAddView(view);
        Log.e("viewGroup", "l=" + l + ", t=" + t + ", r=" + r + ", b=" + b);
    }

    @TargetApi(14)
    private void makeAndAddView(View child) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        getChildCount();

        // Index 0 puts the new gift first in drawing order, beneath gifts already shown.
        // preventRequestLayout avoids a layout request from inside layout.
        addViewInLayout(child, 0, params, true);

        // The child is measured only when it asks for it, using the parent specs from the last
        // onMeasure(), so onMeasure() must have run first.
        if (child.isLayoutRequested()) {
            int childWidthSpec = getChildMeasureSpec(getWidthMeasureSpec(),
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin,
                    params.width);
            int childHeightSpec = getChildMeasureSpec(getHeightMeasureSpec(),
                    getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin,
                    params.height);
            child.measure(childWidthSpec, childHeightSpec);
        } else {
            cleanupLayoutState(child);
        }

        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();

        int gravity = params.gravity;
        // -1 is FrameLayout's unspecified gravity, which is treated as top-start.
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }

        final int layoutDirection;
        // Below API 17 the layout direction is taken as 0 (left-to-right).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            layoutDirection = this.getLayoutDirection();
        } else {
            layoutDirection = 0;
        }

        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int childLeft;
        int childTop;
        // getAbsoluteGravity() has already resolved START to LEFT or RIGHT, so a left gravity
        // takes the default branch.
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - width) / 2 +
                        params.leftMargin - params.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = getWidth() - getPaddingRight() - width - params.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = getPaddingLeft() + params.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - height) / 2 +
                        params.topMargin - params.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - height - params.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = getPaddingTop() + params.topMargin;
                break;
        }

        // random horizontal start position
        childLeft = Math.abs(childLeft + new Random().nextInt() % getWidth());

        // The horizontal start above adds nextInt() % getWidth(), which may be negative before
        // abs(): width 1080, childLeft 20 and remainder −300 give 280. getWidth() must be non-zero
        // because it is the divisor. Up gifts then start with their top at the group's bottom
        // edge, hidden below it, while down gifts keep the gravity top.
        if (!((GiftView) child).isDown()) {
            childTop = getHeight();
        }

        Log.e("child", "childTop=" + childTop);
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Saved so makeAndAddView() can measure children during layout, outside onMeasure().
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

}
