// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh:SmartRefreshLayout, not served by
// any registry): a ViewGroup around one content view. Pulling the content down past the header
// height starts a refresh, pulling it up at the end (or scrolling to the end) starts a load-more;
// the listeners are called and finishRefresh / finishLoadMore put the content back.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshContent;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnOffsetChangeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.CoordinatorHelper;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View header;
    private final View footer;
    private final int spinnerHeight;
    private final int touchSlop;
    private View content;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private float headerMaxDragRate = 2.5f;
    // Set by CoordinatorHelper when the content holds an AppBarLayout.
    private boolean appBarAllowsRefresh = true;
    private boolean appBarAllowsLoadMore = true;

    private int state = STATE_NONE;
    private float spinner;
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        spinnerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newSpinnerView(context, (int) (30 * density));
        footer = newSpinnerView(context, (int) (30 * density));
        addView(header);
        addView(footer);
    }

    private View newSpinnerView(Context context, int size) {
        FrameLayout frame = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        frame.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        frame.setVisibility(INVISIBLE);
        return frame;
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    setContent(child);
                    break;
                }
            }
        }
        return content;
    }

    private void setContent(View view) {
        content = view;
        CoordinatorHelper.setupAppBarLayouts(view, this, new OnOffsetChangeListener() {
            @Override
            public void onOffsetChange(boolean enableRefresh, boolean enableLoadMore) {
                appBarAllowsRefresh = enableRefresh;
                appBarAllowsLoadMore = enableLoadMore;
            }
        });
        view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View c = content;
                if (c != null && enableAutoLoadMore && state == STATE_NONE && !dragging && isEnableLoadMore()
                        && c.canScrollVertically(-1) && !c.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View c = content();
        if (c != null) {
            c.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        int spinnerSpec = MeasureSpec.makeMeasureSpec(spinnerHeight, MeasureSpec.EXACTLY);
        header.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), spinnerSpec);
        footer.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), spinnerSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View c = content();
        if (c != null) c.layout(left, top, right, bottom);
        header.layout(left, top - spinnerHeight, right, top);
        footer.layout(left, bottom, right, bottom + spinnerHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- dragging ----

    private boolean canPullDown() {
        View c = content();
        return isEnabled() && refreshListener != null && appBarAllowsRefresh && c != null && !c.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View c = content();
        return isEnabled() && isEnableLoadMore() && appBarAllowsLoadMore && c != null && !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != STATE_NONE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY += dy > 0 ? touchSlop : -touchSlop;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return state == STATE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                        dragging = true;
                        downY += dy > 0 ? touchSlop : -touchSlop;
                    }
                }
                if (dragging) {
                    float offset = (ev.getY() - downY) / 2;
                    float max = spinnerHeight * headerMaxDragRate;
                    if (offset > 0) offset = canPullDown() || spinner > 0 ? Math.min(offset, max) : 0;
                    else offset = canPullUp() || spinner < 0 ? Math.max(offset, -max) : 0;
                    moveSpinner(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (spinner >= spinnerHeight) {
                        startRefresh();
                    } else if (spinner <= -spinnerHeight) {
                        startLoadMore();
                    } else {
                        animateSpinner(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveSpinner(float value) {
        spinner = value;
        View c = content();
        if (c != null) c.setTranslationY(value);
        header.setTranslationY(value);
        footer.setTranslationY(value);
        header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
    }

    private void animateSpinner(float target) {
        if (animator != null) animator.cancel();
        if (spinner == target) return;
        animator = ValueAnimator.ofFloat(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        final float end = target;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveSpinner(end);
            }
        });
        animator.start();
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        animateSpinner(spinnerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        animateSpinner(-spinnerHeight);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    /** Starts a refresh from the code, as if the user had pulled; false when one is running. */
    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_NONE) startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    state = STATE_NONE;
                    animateSpinner(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    state = STATE_NONE;
                    animateSpinner(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    // ---- RefreshContent ----

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshContent setEnableNestedScroll(boolean enable) {
        // Pulls are taken from the touch stream, not from nested scrolling, so there is nothing
        // to switch.
        return this;
    }

    @Override
    public RefreshContent setEnableAutoLoadMore(boolean enable) {
        this.enableAutoLoadMore = enable;
        return this;
    }

    @Override
    public RefreshContent setHeaderMaxDragRate(float maxDragRate) {
        this.headerMaxDragRate = maxDragRate;
        return this;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore && loadMoreListener != null;
    }

    // ---- RefreshKernel ----

    @Override
    public RefreshContent getRefreshContent() {
        return this;
    }
}
