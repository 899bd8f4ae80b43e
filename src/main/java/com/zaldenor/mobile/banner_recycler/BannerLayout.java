/*
 * Puts a horizontal RecyclerView inside this layout, with a PagerSnapHelper so each swipe settles
 * on one item. A task posted on a main-looper Handler moves the list on by one item and then
 * queues itself again. schedule() is the only place the task is queued. It removes any pending
 * post first, so at most one waits, and it queues only while the layout is attached and VISIBLE.
 * Attaching, visibility changes, setAdapter and the end of a touch re-arm the task; a touch down
 * or detaching cancels it.
 */
package com.zaldenor.mobile.banner_recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Banner carousel: the adapter's items in a row, one page at a time, moving on by itself every
 * few seconds while shown and not touched.
 */
public class BannerLayout extends FrameLayout {

    /**
     * Delay between automatic moves, in milliseconds.
     */
    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean attached = false;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                int current = layoutManager.findFirstVisibleItemPosition();
                // Wraps to the start: with 3 items, moving on from position 2 gives (2 + 1) % 3 =
                // 0. That case jumps back without animation instead of scrolling smoothly past
                // every item.
                int next = (current + 1) % adapter.getItemCount();
                if (next == 0) {
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(next);
                }
            }
            // The task re-queues itself even with 0 or 1 items, so automatic moves begin once more
            // items arrive.
            schedule();
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Makes a fling or drag come to rest with one item aligned, which gives the
        // one-page-at-a-time movement.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(autoPlayTask);
        // Checks only this view's own visibility flag, not its parents'.
        if (attached && getVisibility() == VISIBLE) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The pending move is cancelled while a finger is down, so the banner does not move
            // under the user's touch.
            handler.removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the post is removed, so any schedule() call made during teardown queues
        // nothing.
        attached = false;
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // recyclerView is final, so it can be null only before the constructor has assigned it;
        // the check skips calls made that early.
        if (recyclerView != null) {
            schedule();
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
