/*
 * Shows the first few adapter items as a stacked deck and gives the top card a
 * SwipeCardTouchListener, whose callbacks are passed on to OnFlingListener and
 * OnItemClickListener. A change of adapter or data only sets dataChanged and asks for a layout.
 * onLayout then rebuilds the cards from the adapter, measuring them with the specs saved in
 * onMeasure, and setTopCard wires the new top card. Once a swipe completes, the fling listener is
 * asked to remove the first object; the next stack is built only when the adapter then reports a
 * change.
 */
package com.zaldenor.card;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Stack of cards from an adapter: item 0 lies on top and follows the finger. Flung or dragged past
 * an edge it flies out, the listener removes it from the adapter and hears which side it left by;
 * a short press on it is reported as an item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /** Cards built at once; the rest of the adapter waits until the top ones are gone. */
    private static final int MAX_VISIBLE = 4;
    /** At or below this many items the listener hears onAdapterAboutToEmpty. */
    private static final int MIN_ADAPTER_STACK = 6;
    /**
     * Rotation value handed to every touch listener made in setTopCard.
     */
    private static final float ROTATION_DEGREES = 15f;
    /**
     * Bit values for the two swipe directions, passed to the touch listener's setDirectionAllowed.
     */
    private static final int DIRECTION_LEFT = 0x01;
    private static final int DIRECTION_RIGHT = 0x02;

    private Adapter adapter;
    private DataSetObserver dataSetObserver;
    private OnFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    /**
     * Touch listener of the current top card. It is null while no cards are built and is replaced
     * on every rebuild.
     */
    private SwipeCardTouchListener cardTouchListener;
    /**
     * The top card view, returned by getSelectedView. It is cleared when a swipe completes and
     * again on rebuild.
     */
    private View activeCard;
    /**
     * True only inside onLayout, so that requestLayout calls caused by adding or removing cards
     * there are dropped.
     */
    private boolean inLayout = false;
    /** Set when the adapter or its data changed: the next layout builds the cards anew. */
    private boolean dataChanged = false;
    /**
     * These flags are kept so that each new top card's listener starts with the current settings;
     * the setters also push them to the present listener.
     */
    private boolean needSwipe = true;
    private boolean allowLeftSwipe = true;
    private boolean allowRightSwipe = true;
    /**
     * Saved by onMeasure and reused by layoutCard to measure cards added during layout.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this for chaining. With no card built yet, the value only takes effect in the next
     * setTopCard.
     */
    public SwipeFlingAdapterView setIsNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
        if (cardTouchListener != null) {
            cardTouchListener.setEnabled(needSwipe);
        }
        return this;
    }

    public SwipeFlingAdapterView setAllowLeftSwipe(boolean allow) {
        this.allowLeftSwipe = allow;
        if (cardTouchListener != null) {
            cardTouchListener.setDirectionAllowed(DIRECTION_LEFT, allow);
        }
        return this;
    }

    public SwipeFlingAdapterView setAllowRightSwipe(boolean allow) {
        this.allowRightSwipe = allow;
        if (cardTouchListener != null) {
            cardTouchListener.setDirectionAllowed(DIRECTION_RIGHT, allow);
        }
        return this;
    }

    public void setFlingListener(OnFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Flies the top card out to the left, as a left swipe would. */
    public void swipeLeft() {
        // Does nothing while there is no top card.
        if (cardTouchListener != null) {
            cardTouchListener.swipeLeft();
        }
    }

    /** Flies the top card out to the right, as a right swipe would. */
    public void swipeRight() {
        if (cardTouchListener != null) {
            cardTouchListener.swipeRight();
        }
    }

    public boolean isAnimationRunning() {
        return cardTouchListener != null && cardTouchListener.isAnimating();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        // The old observer is unregistered first, so the previous adapter can no longer trigger
        // rebuilds here.
        if (adapter != null && dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }
        adapter = newAdapter;
        if (adapter != null) {
            // Both notifications only mark the data as changed; the rebuild itself waits for
            // onLayout.
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    dataChanged = true;
                    requestLayout();
                }

                @Override
                public void onInvalidated() {
                    dataChanged = true;
                    requestLayout();
                }
            };
            adapter.registerDataSetObserver(dataSetObserver);
        }
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return activeCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public void requestLayout() {
        // While inLayout is true the request is dropped; otherwise adding and removing cards
        // inside onLayout would queue yet another layout.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        inLayout = true;
        // Without new data, or while a card flies out (until its swipe is reported), the cards
        // stay and are only placed again.
        if (!dataChanged || isAnimationRunning()) {
            for (int i = 0; i < getChildCount(); i++) {
                layoutCard(getChildAt(i));
            }
            inLayout = false;
            return;
        }
        // Cleared before building, so a notification arriving later schedules a fresh rebuild.
        dataChanged = false;
        // For example, count 10 builds items 0 to 3 and does not call onAdapterAboutToEmpty, while
        // count 3 builds three cards and reports 3. Count 0 builds nothing and reports 0.
        int count = adapter.getCount();
        removeAllViewsInLayout();
        activeCard = null;
        // The old touch listener goes with its card; setTopCard makes a new one.
        cardTouchListener = null;
        // Later items go beneath, so item 0 ends up as the last child, drawn on top.
        for (int i = 0; i < Math.min(count, MAX_VISIBLE); i++) {
            // convertView is always null, so each rebuild gets fresh views from the adapter.
            View child = adapter.getView(i, null, this);
            // Views returned as GONE are not added, leaving fewer cards in the stack.
            if (child.getVisibility() != GONE) {
                addAndLayoutCard(child);
            }
        }
        setTopCard();
        inLayout = false;
        if (flingListener != null && count <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(count);
        }
    }

    private void addAndLayoutCard(View child) {
        FrameLayout.LayoutParams lp;
        // A card's own FrameLayout params are kept, so their margins and gravity apply; any other
        // params are replaced by match-parent ones.
        if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        } else {
            lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Index 0 puts the new card beneath those already added. Passing true keeps the insertion
        // from requesting a layout.
        addViewInLayout(child, 0, lp, true);
        layoutCard(child);
    }

    private void layoutCard(View child) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // The card is measured like a FrameLayout child: padding plus the card's margins are
        // subtracted from the saved parent spec.
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        child.measure(childWidthSpec, childHeightSpec);

        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // -1 is FrameLayout's unset gravity; such cards go to the top start corner.
        int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.START : lp.gravity;
        // The container is this view's box less padding and margins. For example, a 100-wide card
        // with CENTER_HORIZONTAL in a container running from 0 to 300 gets left 100 and right 200.
        Rect container = new Rect(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
                getWidth() - getPaddingRight() - lp.rightMargin, getHeight() - getPaddingBottom() - lp.bottomMargin);
        Rect out = new Rect();
        // The layout direction is passed so that START resolves to left or right.
        Gravity.apply(gravity, w, h, container, out, getLayoutDirection());
        child.layout(out.left, out.top, out.right, out.bottom);
    }

    private void setTopCard() {
        if (getChildCount() == 0) {
            return;
        }
        // The last child is the one added last, item 0's card, and it draws on top.
        activeCard = getChildAt(getChildCount() - 1);
        // adapter.getItem(0) is the data object the callbacks later report for this card.
        cardTouchListener = new SwipeCardTouchListener(activeCard, adapter.getItem(0), ROTATION_DEGREES, swipeCallback);
        cardTouchListener.setDirectionAllowed(DIRECTION_LEFT, allowLeftSwipe);
        cardTouchListener.setDirectionAllowed(DIRECTION_RIGHT, allowRightSwipe);
        cardTouchListener.setEnabled(needSwipe);
        activeCard.setOnTouchListener(cardTouchListener);
    }

    /**
     * The deepest clickable view under the screen point, or the card itself.
     */
    private View findTappedView(View view, float rawX, float rawY) {
        // Children are searched from last to first, so the one drawn on top is tried first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                // Hit test in screen coordinates; the right and bottom edges are excluded.
                if (rawX >= location[0] && rawX < location[0] + child.getWidth()
                        && rawY >= location[1] && rawY < location[1] + child.getHeight()) {
                    View found = findTappedView(child, rawX, rawY);
                    // A hit child with no click listener does not end the search; the loop goes on
                    // to the children drawn beneath it.
                    if (found.hasOnClickListeners()) {
                        return found;
                    }
                }
            }
        }
        // When nothing deeper has a click listener, the given view is returned, so the caller may
        // receive the card itself.
        return view;
    }

    private final SwipeCardTouchListener.SwipeCallback swipeCallback = new SwipeCardTouchListener.SwipeCallback() {
        @Override
        public void onSwipedLeft(Object dataObject) {
            if (flingListener != null) {
                flingListener.onLeftCardExit(dataObject);
            }
        }

        @Override
        public void onSwipedRight(Object dataObject) {
            if (flingListener != null) {
                flingListener.onRightCardExit(dataObject);
            }
        }

        @Override
        public void onDragMove(View cardView, boolean toLeft, float distance) {
            if (flingListener != null) {
                flingListener.onCardDragged(cardView, toLeft, distance);
            }
        }

        @Override
        public boolean canSwipeRight() {
            // With no fling listener, a right swipe is always allowed.
            return flingListener == null || flingListener.canLikeCard();
        }

        @Override
        public void onSwipeStart() {
        }

        @Override
        public void onSwipeComplete() {
            // Until the next rebuild sets a new top card, getSelectedView returns null.
            activeCard = null;
            if (flingListener != null) {
                // Removing item 0 is left to the listener. Only a data-set notification from that
                // removal makes onLayout build the next stack.
                flingListener.removeFirstObjectInAdapter();
            }
        }

        @Override
        public void onDragProgress(float progress, float position) {
            if (flingListener != null) {
                flingListener.onScroll(progress, position);
            }
        }

        @Override
        public void onTap(MotionEvent event, View cardView, Object data) {
            if (itemClickListener != null) {
                // The click is reported on the deepest clickable view under the raw touch point,
                // which is not always the card.
                itemClickListener.onItemClicked(event, findTappedView(cardView, event.getRawX(), event.getRawY()), data);
            }
        }

        @Override
        public void onRelease(View cardView) {
            if (flingListener != null) {
                flingListener.onCardReset(cardView);
            }
        }
    };

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Cards inflated from XML get FrameLayout params, the type layoutCard casts to.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    public interface OnFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent, float position);

        void onCardDragged(View view, boolean isLeft, float distance);

        void onCardReset(View view);

        boolean canLikeCard();
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }
}
