/*
 * Shows adapter-supplied cards in a horizontal strip: the card at rest position mInitX is the
 * center card, and the cards beside it shrink and fade with distance. Cards come from a ViewCache
 * into the layout, up to MAX_CHILD_IN_LAYOUT. At most MAX_CHILD_ACTIVE of them are visible and
 * kept left-to-right in activeViews. SlideTouchListener reports drags and flings. Horizontal ones
 * move the whole chain, and vertical ones move the center card, which a strong upward fling
 * removes. FlingRunner/FlingPhysics animate on postOnAnimation frames, and mViewFinger (X) and
 * mViewFingerY (Y) block each other's gestures. setAdapter must run before the first layout,
 * because onLayout uses mCache.
 */
package com.zaldenor.slidecard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 可左右滑动切换、上滑移除中心卡片的卡片视图。
 */
public class SlideableView extends BaseSlideAdapterView implements  SlideTouchListener.SlideListener{

    private final String TAG = "SlideableView";
    /**
     * Scale lost per step (mViewWidthPlusMagin) of horizontal distance from mInitX. A card one
     * step away gets scale 1 - 0.05 = 0.95.
     */
    private float x_scale = 0.05f;
    /**
     * Alpha gained per step of horizontal distance, applied to the child chosen by mLayNeedAlpha
     * and capped at 0.9. One step gives 0.6, and two steps give 1.2, clamped to 0.9.
     */
    private float x_alpha = 0.6f;
    /**
     * Vertical counterparts of x_scale/x_alpha, but per pixel rather than per step, and with no
     * alpha cap. A 400 px lift gives scale 0.96 and alpha 0.2.
     */
    private float y_scale = 0.0001f;
    private float y_alpha = 0.0005f;
    /**
     * Lowest speed magnitude FlingPhysics will use; slower requested velocities are raised to
     * this.
     */
    private float MaxVelocity = 3000f;
    private float y_slide_out_thrl = -500f;
    private int MAX_CHILD_IN_LAYOUT = 7; //布局中最多7个子view
    private int MAX_CHILD_ACTIVE = 3; //同一时间活跃的最多3个view
    /**
     * Takes the default 7 at field initialization. The constructor reads MAX_CHILD_IN_LAYOUT from
     * attributes afterwards, and that read does not update this value.
     */
    private int cacheSize = MAX_CHILD_IN_LAYOUT;
    private int mSelectIndex = 0;
    private int mCurrentDirection = 0; //0代表等待，1代表向右，2代表向左
    /**
     * Visible cards ordered left to right. Index 0 is the leftmost; new cards are inserted at
     * index 0 or appended so the order holds.
     */
    private ArrayList<View> activeViews;
    private Adapter mAdapter;
    private ViewCache mCache;
    private ArrayList<View> hidenViews;
    /**
     * Last specs passed to onMeasure, reused to measure children that are added or re-laid out
     * outside a normal measure pass.
     */
    private int heightMeasureSpec;
    private int widthMeasureSpec;
    private int index;
    private View mCurrentView;
    private AdapterObserver mDataSetObserver;
    private SlideTouchListener mGesture;
    private View mSelectedView;
    private SlideListener mSlideListener;
    /**
     * Running horizontal animation, or null. onScrollY is ignored while it is set, and onEnd
     * clears it.
     */
    private FlingRunner mViewFinger;
    /**
     * Running vertical or re-centering animation, or null. onScrollX is ignored while it is set.
     */
    private FlingRunner mViewFingerY;
    private float mViewMargin = 20f;  //间距
    /**
     * Measured size of the first card laid out. Later math assumes every card shares this width.
     */
    private float mViewWidth = 0f;
    private float mViewHeight = 0f;
    private float mLeftX = 0f;
    /**
     * One horizontal step: card width plus margin. It is the unit for the distance-based scale and
     * alpha.
     */
    private float mViewWidthPlusMagin = 0f;
    /**
     * Position of the first laid-out card. It is the rest spot that getCenterView, flings and
     * re-centering steer toward.
     */
    private float mInitX = 0f;
    private float mInitY = 0f;
    /**
     * Child index inside each card whose alpha follows distance; -1 disables alpha changes.
     */
    private int mLayNeedAlpha = -1;
    private boolean forTest = false;

    public void setSlideListener(SlideListener listener) {
        this.mSlideListener = listener;
    }

    public SlideableView(Context context) {
        this(context, null);
    }

    public SlideableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to the field's current value, except the two dimensions, which
        // default to 100 and 10 px.
        TypedArray cardTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.slidecard, defStyleAttr, 0);
        MAX_CHILD_ACTIVE = cardTypedArray.getInt(ResourceIds.Styleable.slidecard_max_visible, MAX_CHILD_ACTIVE);
        MAX_CHILD_IN_LAYOUT = cardTypedArray.getInt(ResourceIds.Styleable.slidecard_max_cache_view, MAX_CHILD_IN_LAYOUT);
        x_scale = cardTypedArray.getFloat(ResourceIds.Styleable.slidecard_x_scale, x_scale);
        y_scale = cardTypedArray.getFloat(ResourceIds.Styleable.slidecard_y_scale, y_scale);
        x_alpha = cardTypedArray.getFloat(ResourceIds.Styleable.slidecard_x_alpha, x_alpha);
        y_alpha = cardTypedArray.getFloat(ResourceIds.Styleable.slidecard_y_alpha, y_alpha);
        // Stored negative so it reads as an upward offset.
        y_slide_out_thrl = -cardTypedArray.getDimensionPixelOffset(ResourceIds.Styleable.slidecard_y_slide_thrl, 100);
        mViewMargin = cardTypedArray.getDimensionPixelOffset(ResourceIds.Styleable.slidecard_page_margin, 10);
        cardTypedArray.recycle();
        // Runs after the attributes so the lists and touch listener exist before any layout or
        // touch.
        init();
    }

    /**
     * Chooses the child whose alpha tracks distance. It must be a valid child index of every card,
     * or the getChildAt result in setAlpha is null.
     */
    public void setAlphaLay(int pos) {
        this.mLayNeedAlpha = pos;
    }


    private void init() {
        activeViews = new ArrayList<View>();
        hidenViews = new ArrayList<View>();
        // This view is the SlideListener of its own touch listener, so gestures arrive at
        // onScrollX/onScrollY/onFlingX/onFlingY/onClick.
        mGesture = new SlideTouchListener(this);
        setOnTouchListener(mGesture);
    }

    /**
     * Shows a card and puts it in activeViews, appended on the right when lastIfSize is true,
     * otherwise inserted on the left.
     */
    private void viewActive(View parent, boolean lastIfSize) {
        parent.setVisibility(VISIBLE);
        // Cards are required to be ViewGroups; the loop only looks at direct children.
        ViewGroup group = (ViewGroup) parent;
        View view;
        // Each direct TextView child with text is resized to its measured text width, through both
        // setWidth and its layout params.
        for(int i = 0; i<group.getChildCount(); i++) {
            view = group.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                String content = tv.getText().toString();
                if (content.length() > 0) {
                    Log.i(TAG, "-----:" + tv.getText().toString());
                    float cal = tv.getPaint().measureText(content);
                    Log.i(TAG, "原来的宽-----:" + tv.getWidth() + "计算的宽:" + cal);
                    tv.setWidth((int) cal);
                    LayoutParams params = tv.getLayoutParams();
                    Log.i(TAG, "原来的宽layout-----:" + params.width + "-高:" + params.height);
                    params.width = (int) cal;
                    tv.setLayoutParams(params);
                }
            }
        }


        Log.e(TAG, "moveOthersWhenCenterDispear add view:" + parent);
        // Appending or inserting at 0 keeps activeViews ordered left to right.
        if (lastIfSize)
            activeViews.add(parent);
        else
            activeViews.add(0, parent);
        Log.e(TAG, "添加 -- activityViews size:" + activeViews.size());
    }

    /**
     * Stops both animations and drops all cards and cached views. The next layout pass refills
     * through loadViewsIfNeeded.
     */
    public void reloadCards() {
        if (mViewFingerY != null) {
            mViewFingerY.cancel();
            mViewFingerY = null;
        }
        if (mViewFinger != null) {
            mViewFinger.cancel();
            mViewFinger = null;
        }
        // Uses removeViewsInLayout, so removal does not itself request a layout.
        removeViewsInLayout(0, getChildCount());
        activeViews.clear();
        hidenViews.clear();
        mCache.clear();
    }

    /**
     * Hides a card and resets its transforms so it can be reused unscaled. It stays a child of
     * this view but leaves activeViews.
     */
    public void viewInactive(View surface) {
        surface.setVisibility(INVISIBLE);
        surface.setScaleY(1);
        surface.setScaleX(1);
        surface.setTranslationX(0);
        surface.setTranslationY(0);
        // Alpha 0 on the tracked child matches a card sitting exactly at rest.
        setAlpha(surface, 0);
        Log.e(TAG, "moveOthersWhenCenterDispear removeView" + surface);
        activeViews.remove(surface);
        Log.e(TAG, "删除 -- activityViews size:" + activeViews.size());
    }

    /**
     * makeAndAddView and layoutAll cast child params to FrameLayout.LayoutParams and read gravity
     * and margins from them.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Replaces the adapter and its cache. The old observer is unregistered first so only the
     * current adapter triggers relayouts.
     */
    @Override
    public void setAdapter(final Adapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
        mAdapter = adapter;
        // Each adapter gets a fresh cache sized cacheSize. Shifts in the cache are reported to the
        // listener as onIndexChanged.
        mCache = new ViewCache(cacheSize, mAdapter, this);
        mCache.setOnShiftListener(new ViewCache.OnShiftListener() {
            @Override
            public void onItemShifted(int source) {
                if (mSlideListener != null)
                    mSlideListener.onIndexChanged(source);
            }
        });
        if (mAdapter != null && mDataSetObserver == null) {
            mDataSetObserver = new AdapterObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public View getSelectedView() {
        return mSelectedView;
    }

    /**
     * Bounds are ignored. Every layout pass only tops up and re-lays cards, which is also how
     * adapter changes take effect.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("viewGroup", "l=" + l + ", " + "t=" + t + ", r=" + r + ", b=" + b);
        loadViewsIfNeeded();
    }

    /**
     * Adds a card as a child and measures and positions it the way FrameLayout would: by gravity,
     * padding and margins. The first card added also fixes mViewWidth, mInitX and mInitY.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void makeAndAddView(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        final int index = this.getChildCount();
        // Index 0 puts each new card first in draw order, beneath earlier ones, and makes
        // getChildAt(0) the most recently added card.
        this.addViewInLayout(view, 0, lp, true);
        final boolean needToMeasure = view.isLayoutRequested();
        final int widthMeasureSpec = this.getWidthMeasureSpec();
        final int heightMeasureSpec = this.getHeightMeasureSpec();

        // Measures only when the card asks for it, using the specs saved in onMeasure.
        if (needToMeasure) {
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                    lp.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                    lp.height);
            view.measure(childWidthSpec, childHeightSpec);
        } else {
            this.cleanupLayoutState(view);
        }
        final int w = view.getMeasuredWidth();
        final int h = view.getMeasuredHeight();
        int gravity = lp.gravity;
        // A gravity of -1 (unset) falls back to top-start, as in FrameLayout.
        if (gravity == -1) gravity = Gravity.TOP | Gravity.START;

        int layoutDirection = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? this.getLayoutDirection() : LAYOUT_DIRECTION_LTR;
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int childLeft;
        int childTop;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                childLeft = (this.getWidth() + this.getPaddingLeft() - this.getPaddingRight() - w) / 2 +
                        lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = this.getWidth() - this.getPaddingRight() - w - lp.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = this.getPaddingLeft() + lp.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                childTop = (this.getHeight() + this.getPaddingTop() - this.getPaddingBottom() - h) / 2 +
                        lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = this.getHeight() - this.getPaddingBottom() - h - lp.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = this.getPaddingTop() + lp.topMargin;
                break;
        }

        Log.e("child", "childTop=" + childTop + "lp.leftMargin=" + lp.leftMargin);
        view.layout(childLeft, childTop, childLeft + w, childTop + h);

        // Only the first card sets the reference geometry; later cards keep it.
        if (mViewWidth == 0f) {
            mViewWidth = w;
            mViewHeight = h;
            mInitX = view.getX();
            mInitY = view.getY();
            Log.e(TAG, "mViewWidth=" + mViewWidth + ", mViewMargin=" + mViewMargin);
            mViewWidthPlusMagin = mViewWidth + mViewMargin;
        }
    }

    /**
     * Repeats makeAndAddView's measure-and-position steps for a card already in the layout,
     * without touching the reference geometry.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void layoutAll(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        final boolean needToMeasure = view.isLayoutRequested();
        if (needToMeasure) {
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(getWidthMeasureSpec(),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                    lp.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(getHeightMeasureSpec(),
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                    lp.height);
            view.measure(childWidthSpec, childHeightSpec);
        } else {
            this.cleanupLayoutState(view);
        }
        final int w = view.getMeasuredWidth();
        final int h = view.getMeasuredHeight();
        int gravity = lp.gravity;
        if (gravity == -1) gravity = Gravity.TOP | Gravity.START;

        int layoutDirection = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? this.getLayoutDirection() : LAYOUT_DIRECTION_LTR;
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int childLeft;
        int childTop;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                childLeft = (this.getWidth() + this.getPaddingLeft() - this.getPaddingRight() - w) / 2 +
                        lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = this.getWidth() - this.getPaddingRight() - w - lp.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = this.getPaddingLeft() + lp.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                childTop = (this.getHeight() + this.getPaddingTop() - this.getPaddingBottom() - h) / 2 +
                        lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = this.getHeight() - this.getPaddingBottom() - h - lp.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = this.getPaddingTop() + lp.topMargin;
                break;
        }

        Log.e("child", "childTop=" + childTop + "lp.leftMargin=" + lp.leftMargin);
        view.layout(childLeft, childTop, childLeft + w, childTop + h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved for getWidthMeasureSpec/getHeightMeasureSpec, which child measurement reads
        // outside onMeasure.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    /**
     * Compares the card's scaled visible rectangle with this view's size. A card is out once it is
     * wholly past any edge.
     */
    private boolean viewOutOfBounds(View view) {
        return getViewVisibleRightX(view) < 0
                || getViewVisibleLeftX(view) > getWidth()
                || getViewVisibleBottom(view) < 0
                || getViewVisibleTop(view) > getHeight();
    }

    private boolean right() {
        //等待状态视为向右
        if (mCurrentDirection == 0) return true;
        //已经是向左拖动
        if (mCurrentDirection == 2) return false;
        if (mCurrentDirection == 1) return true;
        if (mSelectIndex != mAdapter.getCount()) return true;
        return false;
    }

    /**
     * 从adapter获取下一个view
     */
    private View getViewFromAdapt(View convertView) {
        if (mSelectIndex >= mAdapter.getCount()) {
            return null;
        }
        return mAdapter.getView(mSelectIndex++, convertView, this);
    }

    /**
     * Tops the layout up to MAX_CHILD_IN_LAYOUT cards, taking each next card to the right from the
     * cache. With 10 items, 7 slots and 3 active, the first three are shown left to right from
     * mInitX and the next four are added invisible.
     */
    private void loadViewsIfNeeded() {
        //如果当前card的数量还没达到询问的数量,则连续去获取右边的视图填充
        if (getChildCount() < MAX_CHILD_IN_LAYOUT) {
            mCache.fillRight();
        }
        View refView;
        // Because makeAndAddView inserts at child 0, child 0 is the last card added, so the next
        // card comes from its right.
        if (getChildCount() == 0) {
            refView = null;
        } else {
            refView = getChildAt(0);
        }
        View right;
        while (getChildCount() < MAX_CHILD_IN_LAYOUT) {
            right = mCache.getRightView(refView);
            if (right == null) {
                Log.e(TAG, "getRightView 为空");
                break;
            }
            Log.e(TAG, "view="+right);
            makeAndAddView(right);
            // Only the first MAX_CHILD_ACTIVE cards are shown and positioned; the rest wait
            // invisibly in the layout.
            if (activeViews.size() < MAX_CHILD_ACTIVE) {
                Log.e(TAG, "moveOthersWhenCenterDispear loadViewsIfNeeded" + right);
                viewActive(right, true);
                setViewInitPostionAndSize(right);
            } else {
                right.setVisibility(INVISIBLE);
            }
            refView = right;
        }
        // Once the layout is full, later passes only re-lay the active cards. Their translation
        // and scale stay as they are.
        if (getChildCount() >= MAX_CHILD_IN_LAYOUT) {
            for (View v : activeViews) {
                layoutAll(v);
            }
        }
    }

    /**
     * Fills one free active slot after the center card is removed. It first tries the cache
     * neighbor right of the rightmost card, placed after it. Failing that, it tries the neighbor
     * left of the leftmost, placed so its scaled right edge meets its right neighbor.
     */
    private void loadViewsFromCacheForY() {
        if (activeViews.size() >= MAX_CHILD_ACTIVE)
            return ;
        View view = rightView(); //查找最右的一个view，然后请求adapter来拿一个views
        View v = null;
        if (view != null) {
            v = mCache.getRightView(view);
            if (v != null) {
                Log.e(TAG, "moveOthersWhenCenterDispear put on right");
                Log.e(TAG, "new View");
                viewActive(v, true);
                setViewPositionByLeft(v);
                return;
            }
        }
        // Reached only when no card exists to the right, such as at the end of the data.
        view = leftView(); //查找最左的一个view，然后请求adapter来拿一个views
        if (view != null) {
            v = mCache.getLeftView(view);
            if (v != null) {
                Log.e(TAG, "moveOthersWhenCenterDispear new View");
                Log.e(TAG, "put on left");
                viewActive(v, false);
                setViewPositionByRightIfExist(v);
                for(int i = 0; i < activeViews.size(); i++) {
                    Log.e(TAG, String.format("set x=%f, vx=%f", activeViews.get(i).getX(), getViewVisibleLeftX(activeViews.get(i))));
                }
            }
        }
    }

    /**
     * Fills one free active slot on the side the drag opens up: dragging left brings a card in
     * from the right, and dragging right brings one in from the left.
     */
    private void loadViewsFromCache(boolean toLeft) {
        if (activeViews.size() >= MAX_CHILD_ACTIVE)
            return ;
        View view;
        if (toLeft) {
            view = rightView(); //查找最右的一个view，然后请求adapter来拿一个views
        } else {
            view = leftView(); //查找最左的一个view，然后请求adapter来拿一个views
        }
        View v;
        if (toLeft) {
            v = mCache.getRightView(view);
            if (v == null) {
                Log.e(TAG, "loadViewsFromCache: get right view null");
                return;
            }
            viewActive(v, true);
            setViewPositionByLeft(v);
        } else {
            v = mCache.getLeftView(view);
            if (v == null) {
                Log.e(TAG, "loadViewsFromCache: get left view null");
                return;
            }
            viewActive(v, false);
            setViewPositionByRightIfExist(v);
        }
    }

    /**
     * Places a card one margin after the visible right edge of its left neighbor. The leftmost
     * card or an absent one is left alone.
     */
    private void setViewPositionByLeft(View anchor) {
        int index = activeViews.indexOf(anchor);
        if (index <= 0) {
            return;
        }
        setViewByPosition(anchor, getViewVisibleRightX(activeViews.get(index - 1)) + mViewMargin);
    }

    /**
     * Places a card against its right neighbor. Absent cards and the rightmost card are left
     * alone.
     */
    private void setViewPositionByRightIfExist(View anchor) {
        int index = activeViews.indexOf(anchor);
        if (index < 0 || index == activeViews.size() - 1) {
            return;
        }
        setViewPositionByRight(anchor, activeViews.get(index + 1));
    }

    /**
     * Same solve as setViewPositionByRight, with the view width passed as step. It returns the X
     * whose scaled right edge sits at x1.
     */
    private float getLeft(float x1, float step) {
        // Same two candidate roots as setViewPositionByRight: v1/h1 assumes X is right of mInitX
        // and v2/h2 assumes it is left.
        float v1 = x1 * mViewWidthPlusMagin * 2 - step * 2 * mViewWidthPlusMagin - mInitX * step * x_scale;
        float v2 = x1 * mViewWidthPlusMagin * 2 - step * 2 * mViewWidthPlusMagin + mInitX * step * x_scale;
        float h1 = 2 *  mViewWidthPlusMagin - step * x_scale;
        float h2 = 2 *  mViewWidthPlusMagin + step* x_scale;
        v1 = v1 / h1;
        v2 = v2 / h2;
        // The root whose assumed side matches is kept.
        return v1 >= mInitX ? v1: v2;
    }

    /**
     * Places anchor so its scaled right edge ends one margin before target's visible left. Scale
     * depends on |X - mInitX|, so X solves X + w(1+s)/2 = x1 with s = 1 - |X - x0|/W * x_scale.
     * Each side of x0 gives the linear root v1/h1 or v2/h2.
     */
    private void setViewPositionByRight(View anchor, View target) {
        if (target == null)
            return;
        float x1 = getViewVisibleLeftX(target) - mViewMargin;
        float x0 = mInitX;
        float initWidth = mViewWidthPlusMagin;
        float step = anchor.getWidth();
        float v1 = x1 * initWidth * 2 - step * 2 * initWidth - x0 * step * x_scale;
        float v2 = x1 * initWidth * 2 - step * 2 * initWidth + x0 * step * x_scale;
        float h1 = 2 * initWidth - step * x_scale;
        float h2 = 2 *  initWidth + step* x_scale;
        v1 = v1 / h1;
        v2 = v2 / h2;
        float left2 = v1 >= mInitX ? v1: v2;
        // Example with mInitX 0, W 620, width 600, x_scale 0.05 and x1 1220: v1 = 768800/1210 ≈
        // 635.4, scale ≈ 0.9488, right edge ≈ 635.4 + 584.6 = 1220.
        float alpha = Math.abs(left2 - mInitX)/mViewWidthPlusMagin;
        float scale = 1 - alpha * x_scale;
        alpha = alpha  * x_alpha;
        if (alpha > 0.9)
            alpha = 0.9f;

        anchor.setScaleX(scale);
        anchor.setScaleY(scale);
        anchor.setX(left2);
        setAlpha(anchor, alpha);
    }

    /**
     * Moves a card's visible left edge by dx and restyles it for its new distance from mInitX. A
     * dx of 0 changes nothing, not even scale or alpha.
     */
    private void setViewByTranslateX(View view, float left) {
        if (left == 0)
            return;
        float visibleleft = left + getViewVisibleLeftX(view);
        // Example with width 600, W 620, a card at rest at scale 1 and dx -310: distance 0.5 step,
        // scale 0.975, alpha 0.3. Translation becomes -310 - 7.5 = -317.5, leaving the visible
        // left exactly 310 px further left.
        float alpha = Math.abs(visibleleft - mInitX) / mViewWidthPlusMagin;
        float scale = 1 - alpha * x_scale;
        alpha = alpha  * x_alpha;
        if (alpha > 0.9)
            alpha = 0.9f;
        /**
         * (scale - view.getScaleX()) * mViewWidth / 2 表示scale前后x对于左上角的距离
         */
        left += (scale - view.getScaleX()) * mViewWidth / 2 + view.getTranslationX();
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(left);
        setAlpha(view, alpha);
    }

    private void setViewByPosition(View view, float visibleleft) {
        // Puts a card's visible left edge at visibleleft. Example for a card at scale 1 with width
        // 600: one step away gives scale 0.95, and X is set 15 px left of visibleleft, so the
        // shrink around the center lands the edge there.
        float alpha = Math.abs(visibleleft - mInitX) / mViewWidthPlusMagin;
        float scale = 1 - alpha * x_scale;
        alpha = alpha  * x_alpha;
        if (alpha > 0.9)
            alpha = 0.9f;
        /**
         * (scale - view.getScaleX()) * mViewWidth / 2 表示scale前后x对于左上角的距离
         */
        float  left = visibleleft - (view.getScaleX() - scale) * mViewWidth  / 2 ;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setX(left);
        setAlpha(view, alpha);
    }

    private void setAlpha(View view, float alpha) {
        if (view instanceof ViewGroup){
            if (mLayNeedAlpha == -1) return;
            ViewGroup parent = ((ViewGroup)view);
            // Only the chosen child's alpha changes, not the card's. Alpha grows with distance, so
            // that child becomes more opaque as the card leaves rest.
            View lay = parent.getChildAt(mLayNeedAlpha);
            lay.setAlpha(alpha);
        }
    }

    /**
     * Initial placement during loading: the first active card sits at mInitX and each later one
     * one margin past its left neighbor.
     */
    private void setViewInitPostionAndSize(View view) {
        if (!activeViews.contains(view))
            return;
        int index = activeViews.indexOf(view);
        Log.e(TAG, "index="+index);
        if (index == 0) {
            setViewByPosition(view, mInitX + 0);
        } else {
            setViewByPosition(view, getViewVisibleRightX(activeViews.get(index - 1))
                    + mViewMargin);
        }
    }

    /**
     * Visible left edge after scaling about the default center pivot: X plus half the width lost
     * to scale.
     */
    private float getViewVisibleLeftX(View view) {
        return view.getX() + view.getWidth() * (1 - view.getScaleX()) / 2f;
    }

    private float getViewVisibleRightX(View view) {
        return  getViewVisibleLeftX(view) + view.getWidth() * view.getScaleX();
    }

    private float getViewVisibleTop(View view) {
        return  view.getY() +  view.getHeight() * (1 - view.getScaleY()) / 2f;
    }

    private float getViewVisibleBottom(View view) {
        return  getViewVisibleTop(view) + view.getHeight() * view.getScaleY();
    }

    /**
     * Clicks are passed on only when a card sits at rest.
     */
    @Override
    public void onClick(MotionEvent motionEvent) {
        Log.e(TAG, "onCLick");
        if (mSlideListener != null && getCenterView() != null)
            mSlideListener.onCardClick(getCenterView(), motionEvent);
    }

    /**
     * Without an anchor the card moves by dx. With one, dx is ignored and the card is moved to sit
     * one margin right of the anchor's visible right edge.
     */
    private void tranlateViewByLeft(View cur, View anchor, float dx) {
        if (anchor == null) { //没有锚定，全局移动
            setViewByTranslateX(cur, dx);
        } else { //有锚定，移动到与anchor成一个特定关系，即 cur.getX = anchor.getX() + ...
            setViewByTranslateX(cur, getViewVisibleRightX(anchor) + mViewMargin - getViewVisibleLeftX(cur));
        }
    }

    /**
     * Without an anchor the card moves by dx. With one, dx is ignored and the card is placed so
     * its scaled right edge ends one margin before the anchor.
     */
    private void tranlateViewByRight(View cur, View anchor, float dx) {
        if (anchor == null) { //没有锚定，全局移动
            setViewByTranslateX(cur, dx);
        } else { //有锚定，移动到与anchor成一个特定关系，即 cur.getX = anchor.getX() + ...
            setViewPositionByRight(cur, anchor);
        }
    }

    /**
     * Moves the leftmost card by dx and chains each later card to its left neighbor, so spacing is
     * rebuilt from the left.
     */
    private void tranlateViewsByLeft(float dx) {
        View lastView = null;
        for (int i = 0; i < activeViews.size(); i++) {
            View view = activeViews.get(i);
            tranlateViewByLeft(view, lastView, dx);
            lastView = view;
        }
    }

    /**
     * Moves the rightmost card by dx and chains each earlier card to its right neighbor, so
     * spacing is rebuilt from the right.
     */
    private void tranlateViewsByRight(float dx) {
        View lastView = null;
        for (int i = activeViews.size() - 1; i >= 0; i--) {
            View view = activeViews.get(i);
            tranlateViewByRight(view, lastView, dx);
            lastView = view;
        }
    }

    /**
     * Vertical counterpart of setViewByTranslateX: moves the visible top by dy and rescales both
     * axes from the pixel distance to mInitY.
     */
    private void tranlateViewByDy(View view, float dy) {
        float top = getViewVisibleTop(view) + dy;
        // Raw pixel distance here, not steps.
        float alpha = Math.abs(top - mInitY);
        float scale = 1 - y_scale * alpha;
        alpha = alpha * y_alpha;
        float delta = (scale - view.getScaleY()) * view.getHeight() * 0.5f;
        dy = dy + delta + view.getTranslationY();
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationY(dy);
        setAlpha(view, alpha);
    }

    /**
     * Moves the center card vertically, then re-chains the active cards around it, because its new
     * scale changes its horizontal visible edges. Does nothing when no card is at rest.
     */
    private void tranlateCenterView(float dy) {
        View center = getCenterView();
        if (center == null) return;
        //向下移动时不超过初始位置
        if (dy > 0 && getViewVisibleTop(center) + dy >= mInitY) {
            // Clamps downward movement so the visible top stops exactly at mInitY.
            dy = mInitY - getViewVisibleTop(center);
        }
        tranlateViewByDy(center, dy);
        // The center's position in activeViews decides which direction the chain is rebuilt in.
        if (center == leftView()) {
            for (int i = 1; i < activeViews.size(); i++) {
                View v = activeViews.get(i);
                tranlateViewByLeft(v, center, dy);
                center = v;
            }
        } else if (center == rightView()) {
            for (int i = activeViews.size() - 2; i >= 0; i--) {
                View v = activeViews.get(i);
                tranlateViewByRight(v, center, dy);
                center = v;
            }
        } else {
            View left = leftView();
            if (left != null)
                tranlateViewByRight(left, center, dy);
            View right = rightView();
            if (right != null)
                tranlateViewByLeft(right, center, dy);
        }
    }

    /**
     * During a horizontal drag, drops the card leaving the screen: the leftmost when moving left,
     * the rightmost otherwise. The rightmost is checked only with two or more cards, so the last
     * card is never dropped this way.
     */
    private boolean inActiveViewIfNeeded(boolean left) {
        View view = null;
        if (left) {
            if (activeViews.size() > 0)
                view = activeViews.get(0);
        } else {
            if (activeViews.size() > 1)
                view = activeViews.get(activeViews.size() - 1);
        }
        if (view != null && viewOutOfBounds(view)) {
            Log.e("inActiveViewIfNeeded", "view is out of Xbounds, remove it");
            viewInactive(view);
            return true;
        }
        return false;
    }

    /**
     * 如果滑动距离已经超出，则fade这个view 并且删除
     */
    private boolean inActiveViewIfNeeded(View view) {
        // After a vertical fling carries a card fully off-screen, it is deactivated and reported
        // with the index returned by the cache removal.
        if (view != null && viewOutOfBounds(view)) {
            Log.e(TAG, "inActiveViewIfNeeded : view is out of Ybounds, remove it");
            viewInactive(view);
            if (mSlideListener != null)
                mSlideListener.onCardRemoved(view, deleteCacheView(view));
            return true;
        }
        return false;
    }

    /**
     * Returns the index from mCache.removeView, which onCardRemoved receives.
     */
    public int deleteCacheView(View view) {
        return mCache.removeView(view);
    }

    /**
     * Removes the center card without a gesture: hides it, reports it with a null view, fills the
     * slot and animates the neighbors into the center. It does nothing when no card is at rest.
     */
    public void removeCenterView() {
        Log.i(TAG, "removeCenterView");
        View center = getCenterView();
        if (center == null)
            return;
        // Cancelling stops the old runner without onEnd, so it cannot clear the new runner that
        // moveOthersWhenCenterDispear stores next.
        if (mViewFingerY != null) {
            mViewFingerY.cancel();
        }
        //当前的view寿命完成,删除
        viewInactive(center);
        if (mSlideListener != null)
            mSlideListener.onCardRemoved(null, deleteCacheView(center));
        // The slot is filled before re-centering so the new card already takes part in the
        // animation.
        loadViewsFromCacheForY();
        moveOthersWhenCenterDispear();
    }

    /**
     * Fills a free slot and re-centers the cards without removing anything.
     */
    public void moveView() {
        loadViewsFromCacheForY();
        if (mViewFingerY != null) {
            mViewFingerY.cancel();
        }
        moveOthersWhenCenterDispear();
    }

    /**
     * Horizontal center of the visible card, compared with the same measure of this container.
     */
    private float getViewCenter(View view) {
        return getViewVisibleLeftX(view) + view.getScaleX()* view.getWidth() / 2f;
    }

    /**
     * Slides a card one step toward its left rest spot, only ever leftward. When |dx| covers the
     * remaining gap it moves the whole gap; otherwise it moves a tenth of |dx|, for example 5 px
     * for dx -50 against a 200 px gap.
     */
    private void moveLeftView(View view, float dx) {
        float current = getViewVisibleLeftX(view);
        // The target is the X whose scaled right edge sits one step left of mInitX.
        float final_ = getLeft(mInitX - mViewWidthPlusMagin, view.getWidth());
        float distance = final_ - current;
        if (distance != 0) {
            if (Math.abs(dx) >= Math.abs(distance)) {
                setViewByTranslateX(view, -Math.abs(distance));
            } else {
                setViewByTranslateX(view, -Math.abs(dx * 0.1f));
            }
        }
    }

    private void printx() {
        for(int i = 0; i < activeViews.size(); i++) {
            Log.e(TAG, String.format("x=%f, vx=%f", activeViews.get(i).getX(), getViewVisibleLeftX(activeViews.get(i))));
        }
    }

    /**
     * Frame step of the re-centering animation. It moves the card being brought to mInitX and
     * keeps the others attached in the way that suits its position in activeViews.
     */
    private void moveViewToLocationForY(View view, float dx) {
        if (view == leftView()){
            tranlateViewsByLeft(dx);
        } else if (view == rightView()) {
            // At the data's end with the last card still right of center, only that card moves
            // with dx. Its left neighbor eases over through moveLeftView, and with three cards the
            // first is chained to that neighbor.
            if (mCache.isLastView(view)) {
                Log.e(TAG, "most right, activeViews.size()=" + activeViews.size());
                Log.e(TAG, String.format("cener=%f,%f", getViewCenter(view), getViewCenter(SlideableView.this)));
                if (getViewCenter(view) > getViewCenter(SlideableView.this)) {
                    setViewByTranslateX(view, dx);
                    if (activeViews.size() >= 2) {
                        // The neighbor is index 0 with two cards and index 1 with three.
                        View left = activeViews.get(activeViews.size() == 2? 0: 1);
                        moveLeftView(left, dx);
                        if (activeViews.size() == 3) {
                            tranlateViewByRight(activeViews.get(0), left, dx);
                        }
                    }
                    return;
                }
            }
            tranlateViewsByRight(dx);
        } else {
            setViewByTranslateX(view, dx);
            View left = leftView();
            if (left != null) {
                moveLeftView(left, dx);
            }
            View right = rightView();
            if (right != null) {
                tranlateViewByLeft(right, view, dx);
            }
        }
    }

    /**
     * After the center card leaves, animates the first card right of the container's center back
     * to mInitX. If no card is right of center, the loop leaves the rightmost card selected.
     */
    private void moveOthersWhenCenterDispear() {
        View view = null;
        //中心view消失，最左边的和右边的会飞到中间
        for (int i = 0; i < activeViews.size(); i++) {
            // Cards are checked left to right, so the nearest card right of center wins.
            view = activeViews.get(i);
            if (getViewCenter(view) > getViewCenter(SlideableView.this)) {
                break;
            }
        }
        // Reached only when activeViews is empty, in which case rightView also returns null.
        if (view == null) {
            view = rightView();
        }
        if (view == null) return;
        float initx = mInitX;
        float current = getViewVisibleLeftX(view);
        float distance = initx - current;
        Log.e(TAG, "distance=" + distance + "， getViewVisibleLeftX(view)=" + getViewVisibleLeftX(view) + "， getX=" + view.getX());
        // Velocity scales with distance. A card at mInitX + 620 gives distance -620 and velocity
        // -3100, while shorter trips are raised to MaxVelocity.
        float velocity = distance * 5;
        mViewFingerY = new FlingRunner(distance, velocity, new MoveListener() {
            @Override
            public void onMove(View view, float dx) {
                moveViewToLocationForY(view, dx);
            }

            @Override
            public void onEnd() {
                mViewFingerY = null;
            }

            @Override
            public void onStart(View view) {
                mCurrentView = view;
            }

        });

        mViewFingerY.start(view);
    }

    @Override
    public void onScrollX(float dx, boolean left) {
        //Y移动没完成时，不会接收X方向的移动
        if (mViewFingerY != null) {
            Log.e(TAG, "doing Y move, return");
            return;
        }
        //mViewFinger没完成或者完成，都需要
        if (mViewFinger != null) { //使用力后，手势权限被抢占
            // A new drag takes over from a horizontal fling. The runner is cancelled and cleared
            // by hand because cancel never calls onEnd.
            mViewFinger.cancel();
            mViewFinger = null;
        }
        // Moves the chain, drops the card that left the screen, then fills its slot on the other
        // side.
        tranlateViewsByLeft(dx);
        inActiveViewIfNeeded(left);
        loadViewsFromCache(left);
    }

    /**
     * @param dy
     * @param top 是否向上表示
     */
    @Override
    public void onScrollY(float dy, boolean top) {
        // A vertical drag is ignored during a horizontal fling, and replaces any vertical or
        // re-centering animation.
        Log.e(TAG, "onScrollY dy="+dy+(top ?"toTop":"toBottom"));
        if (mViewFinger != null) {
            Log.e(TAG, "doing X move, return");
            return;
        }
        if (mViewFingerY != null) {
            mViewFingerY.cancel();
            mViewFingerY = null;
        }
        // Listeners get the raw dy, and only while a card is at rest.
        tranlateCenterView(dy);
        if (mSlideListener != null)
            if (getCenterView() != null)
                mSlideListener.onScroll(dy, top);

    }

    @Override
    public void onFlingX(float dx, float velocityX, boolean left) {
        Log.e(TAG, "onFlingX dx="+dx+(left ?", toLeft":", toRight")+", velocityX"+velocityX);
        // Dividing by its own magnitude passes only the sign, so getViewByDistance works with a
        // distance of 1 px.
        View view = getViewByDistance(velocityX / Math.abs(velocityX), left);
        if (view == null) return;
        Log.d(TAG, "ref view index=" + activeViews.indexOf(view));
        // The chosen card is animated until its visible left edge reaches mInitX, and
        // moveViewToLocation keeps the rest attached.
        float refLocation = mInitX;
        float current = getViewVisibleLeftX(view); //当前x位置
        float distance = refLocation - current; //需要的移动距离
        mViewFinger = new FlingRunner(distance, velocityX, new MoveListener() {
            @Override
            public void onMove(View view, float dx) {
                moveViewToLocation(view, dx);
            }

            @Override
            public void onEnd() {
                mViewFinger = null;
            }

            @Override
            public void onStart(View view) {
                mCurrentView = view;
            }

        });
        if (view != null)
            mViewFinger.start(view);
    }

    @Override
    public void onFlingY(float dy, float velocityY, boolean top) {
        Log.e(TAG, "onFlingY dy="+dy+(top ?", toTop":", toBottom")+", velocityY"+velocityY);
        View view = getCenterView();
        if (view == null) {
            return;
        }
        // Projects where the fling would take the card: current offset from mInitY plus a fifth of
        // the velocity. Example with height 1200, top 300 px above rest and velocityY -1500: -300
        // - 300 = -600, which is at or below -400, so the card flies off.
        float velocity = velocityY * 0.2f;
        float y = getViewVisibleTop(view);
        float distance = y - mInitY + velocity;
        Log.e(TAG, String.format("movement=%f, topv=%f, distance=%f, getHeight/3=%d", velocity, y, distance, getHeight() / 3));
        // Integer division gives the threshold: a third of this view's height above rest.
        if (distance <= -getHeight() / 3) { //为负 表示top高于initY,继续向上移动消失
            float mAccY = -getHeight() * 1.2f;
            // Flies the card up by 1.2 times this view's height. Each frame moves it and checks
            // whether it has left the screen.
            mViewFingerY = new FlingRunner(mAccY, -4000, new MoveListener() {
                @Override
                public void onMove(View view, float dx) {
                    tranlateCenterView(dx);
                    if (inActiveViewIfNeeded(view)) {
                        loadViewsFromCacheForY();
                        // Cancelling before a new runner is stored means this runner never reaches
                        // onEnd, so it cannot null the new mViewFingerY.
                        mViewFingerY.cancel();
                        moveOthersWhenCenterDispear();
                    }
                }

                @Override
                public void onEnd() {
                    mViewFingerY = null;
                }

                @Override
                public void onStart(View view) {
                    mCurrentView = view;
                }

            });
            mViewFingerY.start(view, true);
        } else { //否则移回初始位置
            // Distance back to rest. start(view, true) zeroes the deceleration, so vertical runs
            // move at constant speed.
            float dur = mInitY - getViewVisibleTop(view);
            mViewFingerY = new FlingRunner(dur, -2000, new MoveListener() {
                @Override
                public void onMove(View view, float dx) {
                    tranlateCenterView(dx);
                }

                @Override
                public void onEnd() {
                    mViewFingerY = null;
                }

                @Override
                public void onStart(View view) {
                    mCurrentView = view;
                }

            });
            mViewFingerY.start(view, true);
        }
    }

    @Override
    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    @Override
    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

    private View leftView() {
        if (activeViews.size() == 0) return null;
        return activeViews.get(0);
    }

    private View rightView() {
        if (activeViews.size() == 0) return null;
        return activeViews.get(activeViews.size() - 1);
    }

    /**
     * Picks the card a horizontal fling should bring to mInitX. Moving left, it picks the leftmost
     * card right of rest, or returns early a card within distance of rest. Moving right, it picks
     * the card left of rest whose left edge plus distance lands nearest mInitX, with the lower
     * index winning ties.
     */
    private View getViewByDistance(float velocityX, boolean left) {
        View view = null;
        if (activeViews.size() == 0) {
            Log.e(TAG, "getViewByDistance, activeView is null");
            return null;
        }
        float distance = Math.abs(velocityX);
        Log.e(TAG, "distance="+distance);
        //从最右开始，寻找位于原始位置右边的view
        if (left) {
            // Scans from the right, so the remembered card ends up being the one nearest rest on
            // the right.
            for (int i = activeViews.size() - 1; i >= 0; i--) {
                View current = activeViews.get(i);
                float currentDelta = getViewVisibleLeftX(current) - mInitX;
                Log.e(TAG, String.format("index=%d, delta=%f", i, currentDelta));
                if (currentDelta > 0) {
                    if (distance >= currentDelta) {
                        return current;
                    }
                    view = current;
                }
            }
        } else { //向右滑动,位于原始位置左边的view加上distance，找到最接近初始位置的
            // Starting at Float.MAX_VALUE lets the first card left of rest always be taken.
            float lastDelta = Float.MAX_VALUE;
            for (int i = activeViews.size() - 1; i >= 0; i--) {
                View current = activeViews.get(i);
                float currentleft = getViewVisibleLeftX(current);
                if (currentleft >= mInitX)
                    continue;
                float delta = Math.abs(currentleft + distance - mInitX);
                if (lastDelta >= delta) {
                    view = current;
                    lastDelta = delta;
                }
            }
        }
        // With no card on the needed side, the end card in the fling direction is used.
        if (view == null) {
            if (left) {
                view = rightView();
            } else {
                view = leftView();
            }
        }
        return view;
    }

    /**
     * Frame step of a horizontal fling. The flung card is moved, and the others are attached from
     * the end it sits at, or on both sides when it is in the middle.
     */
    private void moveViewToLocation(View view, float dx) {
        if (view == leftView()){
            tranlateViewsByLeft(dx);
        } else if(view == rightView()) {
            tranlateViewsByRight(dx);
        } else {
            setViewByTranslateX(view, dx);
            View left = leftView();
            if (left != null && left != view) {
                setViewPositionByRight(left, view);
            }
            View right = rightView();
            if (right != null && right != view) {
                tranlateViewByLeft(right, view, 0);
            }
        }
        //当left移动到视图左边界，则说明删除了
        inActiveViewIfNeeded(dx < 0);
        // Each frame also drops a card that left the screen and fills the slot on the opposite
        // side, as a drag does.
        loadViewsFromCache(dx < 0);
    }

    //获取中心位置的view
    public View getCenterView() {
        // The center card is the first whose X is within 0.1 px of mInitX. Mid-animation there may
        // be none, and callers then do nothing.
        for (int i = 0; i < activeViews.size(); i++) {
            View view = activeViews.get(i);
            if (Math.abs(view.getX() - mInitX) < 0.1f) {
                Log.e(TAG, "center view index = " + i);
                return view;
            }
        }

        return null;
    }

    /**
     * Motion plan for one animation. It keeps the target distance and sign apart, decelerates
     * evenly from the starting speed, and hands out per-frame steps until the exact distance is
     * covered.
     */
    class FlingPhysics {

        private float distance;
        private float velocity;
        /**
         * Time step for each frame, taken as 1/SlideConfig.getSlop().
         */
        private float inverseScale;
        private float deceleration;
        private float travelled;
        private boolean cancelled;
        /**
         * Set for negative distances. Steps are computed on magnitudes and negated on the way out.
         */
        private boolean reverse;

        public FlingPhysics(float distance, float velocity) {
            this.distance = distance;
            this.velocity = velocity;
            this.inverseScale = 1f / SlideConfig.getSlop();
            initMotion();
            this.cancelled = false;
        }

        /**
         * With init true, the deceleration is zeroed so the motion keeps a constant speed.
         */
        public void reset(boolean init) {
            if (init) {
                this.deceleration = 0;
            }
        }

        public void cancel() {
            this.cancelled = true;
        }


        /**
         * Distance and velocity are made positive first, so the kinematics below need no signs.
         */
        private void initMotion() {
            if (this.distance < 0) {
                reverse = true;
            } else {
                reverse = false;
            }
            this.distance = Math.abs(this.distance);
            this.velocity = Math.abs(this.velocity);
            if (velocity < MaxVelocity){
                velocity = MaxVelocity; //速度不低于MaxVelocity
            }
            //distance = vt*0.5f
            //v = at
            // 算出时间为 t = distance*2 / v;
            // 则 a = v / t;
            float t0 = this.distance * 2 / this.velocity;
            // Picks the deceleration that brings speed to zero exactly at the target: t0 = 2d/v
            // and a = -v/t0. Example: d 620 and v 3100 give t0 0.4 and a -7750. A zero distance
            // gives t0 0, but nextStep returns 0 and isFinished is already true.
            this.deceleration = - this.velocity / t0;
            float v1 = velocity + deceleration * t0;
            float traveledlll = this.velocity * t0 + deceleration * t0 * t0 * 0.5f;
            Log.e(TAG, String.format("初始化经过时间%f秒后,停止运动v1=%f,运动的距离是%f,需要移动的距离是%f", t0, v1, traveledlll, this.distance));
            // Fires for every runner created, including re-centering and vertical runs.
            if (mSlideListener != null)
                mSlideListener.onDragStart();
        }

        /**
         * Advances velocity and position by one time step, d = v·dt + a·dt²/2, and returns the
         * signed distance for this frame.
         */
        public float nextStep() {

            float velocityDelta = this.deceleration * this.inverseScale;
            float nextVelocity = this.velocity + velocityDelta;
            float distance = this.velocity * this.inverseScale + velocityDelta * this.inverseScale * 0.5f;
            float nextTravelled = this.travelled + distance;
            this.velocity = nextVelocity;
            // A zero-length plan never moves; travelled stays 0, so isFinished is already true.
            if (this.distance == 0)
                return 0;
            else if (this.distance - nextTravelled < 0.05) { //最末一步刚好达到目标
                // Within 0.05 of the target, or past it, the step is cut to exactly the remaining
                // distance so travelled lands on the target.
                distance = this.distance - this.travelled;
            } else {
                if (nextTravelled >= this.distance) {
                    distance = - (this.travelled - this.distance);
                } else {
                    // If deceleration has stopped the motion short of the target, the rest is
                    // covered in one step.
                    if (nextVelocity <= 0 || distance <= 0) //加速度停止
                        distance = this.distance - this.travelled;
                }
            }
            this.travelled += distance;
            if (this.reverse) {
                distance = - distance;
            }
            return distance;
        }

        /**
         * Also true after cancel, so a cancelled runner stops on its next frame.
         */
        public boolean isFinished() {
            return this.travelled == this.distance || this.cancelled;
        }
    }

    /**
     * Drives a FlingPhysics plan one step per animation frame and passes each step to its
     * MoveListener along with the target card.
     */
    class FlingRunner implements Runnable {
        private FlingPhysics physics;
        private MoveListener moveListener;
        private View target;
        public FlingRunner(float distance, float velocity, MoveListener moveListener) {
            physics = new FlingPhysics(distance, velocity);
            this.moveListener = moveListener;
        }

        /**
         * Calls onStart synchronously, then schedules the first frame. Passing true zeroes the
         * deceleration.
         */
        public void start(View target, boolean reset) {
            physics.reset(reset);
            this.target = target;
            if (moveListener != null)
                this.moveListener.onStart(target);
            postOnAnimation(this);
        }

        public void start(View target) {
            this.target = target;
            if (moveListener != null)
                this.moveListener.onStart(target);
            postOnAnimation(this);
        }

        /**
         * A finished plan calls onEnd once and stops. Otherwise one step goes to onMove and the
         * next frame is scheduled.
         */
        @Override
        public void run() {
            if (physics.isFinished()) {
                SlideableView.this.removeCallbacks(this);
                if (moveListener != null) {
                    moveListener.onEnd();
                }
                return;
            }
            float left = physics.nextStep();

            if (moveListener != null) {
                // A failing onMove is printed and the loop still continues to the next frame.
                try {
                    moveListener.onMove(target, left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cancelled runners are not rescheduled and never call onEnd, so holders must clear
            // their own field.
            if (!physics.cancelled)
                postOnAnimation(this);
        }


        /**
         * Marks the plan cancelled and removes a pending frame. onEnd is not called.
         */
        public void cancel() {
            physics.cancel();
            SlideableView.this.removeCallbacks(this);
        }
    }

    /**
     * Callbacks for one animation: onStart when it starts, onMove with each frame's signed step,
     * and onEnd only when it finishes uncancelled.
     */
    interface MoveListener {
        void onMove(View v, float dx);

        void onEnd();

        void onStart(View target);
    }

    /**
     * Adapter changes only request a layout. onLayout then tops up empty slots and leaves cards
     * already shown in place.
     */
    private class AdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    }

    /**
     * Events reported to the host: drags, cache index shifts, removed cards, clicks on the center
     * card, and the start of every animation.
     */
    public interface SlideListener {
        /**
         * Receives the raw vertical drag delta in pixels.
         */
        void onScroll(float scrollProgress, boolean up);

        /**
         * Forwarded from the cache's shift callback.
         */
        void onIndexChanged(int target);

        /**
         * The view is null when the removal came from removeCenterView; the index is what the
         * cache removal returned.
         */
        void onCardRemoved(View view, int index);

        void onCardClick(View view, MotionEvent motionEvent);

        /**
         * Called whenever a FlingPhysics is created, which means for every fling, re-centering or
         * return-to-rest animation.
         */
        void onDragStart();
    }

}
