/*
 * Wraps the supplied adapter so every row view sits inside a SwipeRow, with a strip of menu
 * buttons at its right edge, and moves those rows from touch input. handleSwipe is one state
 * machine fed by both onInterceptTouchEvent and onTouchEvent. ACTION_DOWN picks the row under the
 * finger and closes any other open row. A mostly horizontal move past the touch slop starts a
 * swipe that slides the row. ACTION_UP or ACTION_CANCEL snaps the row fully open or shut. The down
 * coordinates, touchRow, openRow and swiping are shared by both entry points, and MenuAdapter
 * clears openRow whenever it hands that row out again.
 */
package com.zaldenor.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped to the left to show a menu of buttons made by a
 * SwipeMenuCreator. A tap on a button calls the OnMenuItemClickListener with the row position and
 * the button index, then closes the row; a touch elsewhere closes an open row.
 */
public class JWListView extends ListView {

    /**
     * Fills each new row's menu. While it is null, rows get empty menus, so getMenuWidth is 0 and
     * no swipe can start.
     */
    private SwipeMenuCreator menuCreator;
    /**
     * While this is null, a tap on a button closes the row, because keepOpen is then false.
     */
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Horizontal distance in pixels that a move must pass before it counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row's offset at ACTION_DOWN, so dragging an already open row continues from where it
     * rests. For example, with a 200 px menu held open, a move 50 px to the right gives offset 200
     * - 50 = 150.
     */
    private float downOffset;
    private boolean swiping = false;
    /**
     * The row under the finger at ACTION_DOWN. It is null when the touch misses every row or lands
     * on a child that is not a SwipeRow.
     */
    private SwipeRow touchRow;
    /**
     * The one row left snapped open, if any; a new ACTION_DOWN on any other spot closes it.
     */
    private SwipeRow openRow;

    public JWListView(Context context) {
        this(context, null);
    }

    public JWListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public JWListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    /**
     * Shared by intercept and touch handling; true once a row is being swiped.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition returns an adapter position, but getChildAt needs an index among
                // the visible children, so the first visible position is subtracted.
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // A touch on another row or on empty space closes the open row at once. A touch on
                // the open row leaves it open so it can be dragged shut.
                if (openRow != null && openRow != touchRow) {
                    closeOpenRow();
                }
                downOffset = touchRow == null ? 0 : touchRow.offset;
                // ACTION_DOWN is never claimed, so the row's children, including the menu buttons,
                // still receive taps.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe starts only on a row with a non-empty menu, and only when horizontal
                // travel passes the slop and outweighs vertical travel. With a slop of 16, dx =
                // -20 and dy = 5 start a swipe, while dx = -20 and dy = 30 leave the gesture to
                // the list's scrolling.
                if (!swiping && touchRow != null && touchRow.getMenuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                }
                if (swiping) {
                    // Moving left makes dx negative, so the offset grows; setOffset clamps the
                    // result to the range 0 through the menu width.
                    touchRow.setOffset(downOffset - dx);
                }
                return swiping;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // Releasing past half the menu width opens the row. With a 200 px menu, an offset
                // of 120 snaps to 200 and an offset of 80 snaps to 0.
                if (touchRow.offset > touchRow.getMenuWidth() / 2f) {
                    touchRow.setOffset(touchRow.getMenuWidth());
                    openRow = touchRow;
                } else {
                    touchRow.setOffset(0);
                    if (openRow == touchRow) {
                        openRow = null;
                    }
                }
                // The release is consumed, so the end of a swipe is not also handled as a click on
                // the list.
                return true;
            }
            default:
                // Other actions, such as extra pointers, follow the current swipe state.
                return swiping;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true result on a move makes the framework send ACTION_CANCEL to the touched child and
        // route later events of the gesture to onTouchEvent.
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The flag is read before handleSwipe can change it, so the cancel below is sent only on
        // the move that starts the swipe.
        boolean wasSwiping = swiping;
        if (handleSwipe(ev)) {
            if (!wasSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The list's own press or scroll of this gesture ends here.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // A copy of the event is altered, so the caller's event is left untouched; the
                // copy is recycled afterwards.
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        // With no swipe active, the list scrolls and clicks as usual.
        return super.onTouchEvent(ev);
    }

    /**
     * A row: the adapter's view on top of its menu buttons, which slide in from the right.
     */
    private class SwipeRow extends FrameLayout {
        final View contentView;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * How far the content is shifted left, from 0 when closed to the menu width when fully
         * open.
         */
        float offset = 0f;

        SwipeRow(View contentView, SwipeMenu menu) {
            super(contentView.getContext());
            this.contentView = contentView;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // The menu strip is added first, so the content is drawn above it. END gravity pins
            // the strip to the row's right edge.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            // The content always fills the row's width. It keeps the adapter's height when it has
            // layout params and wraps its content otherwise.
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    contentParams == null ? LayoutParams.WRAP_CONTENT : contentParams.height));
            buildMenuViews();
        }

        /**
         * Recreates all buttons from the current items. It runs again when a row is reused,
         * because the creator's update may have changed the items.
         */
        void buildMenuViews() {
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(menu.getPosition(), menu, index);
                        if (!keepOpen) {
                            setOffset(0);
                            if (openRow == SwipeRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                // Each button is as wide as its item and as tall as the row, so together the
                // buttons span getMenuWidth.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            // Reapplies the current offset so the rebuilt strip is placed to match it.
            setOffset(offset);
        }

        /**
         * Summed again on each call, so the result follows any change to the item list.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        /**
         * The content is shifted left by the offset, and the menu strip by menuWidth - offset from
         * its right-edge slot. With a 200 px menu at offset 50, the content moves 50 px left and
         * the menu moves 150 px right, so its first 50 px show. At offset 0 the whole strip sits
         * past the right edge.
         */
        void setOffset(float newOffset) {
            int menuWidth = getMenuWidth();
            offset = Math.max(0f, Math.min(menuWidth, newOffset));
            contentView.setTranslationX(-offset);
            menuView.setTranslationX(menuWidth - offset);
        }
    }

    /**
     * Hands the wrapped adapter's views out inside swipe rows.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // A row is reused only when the recycled view is a SwipeRow. Its inner content view,
            // not the wrapper, goes back to the wrapped adapter as the convertView.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                View content = adapter.getView(position, row.contentView, parent);
                // If the adapter returned a different view, a fresh row is built, and its menu
                // goes through create() rather than update().
                if (content != row.contentView) {
                    row = newRow(position, content);
                } else {
                    row.menu.setPosition(position);
                    if (menuCreator != null) {
                        menuCreator.update(row.menu);
                    }
                    // A reused row always starts closed, and its buttons are rebuilt after update.
                    row.setOffset(0);
                    row.buildMenuViews();
                }
            } else {
                row = newRow(position, adapter.getView(position, null, parent));
            }
            // The row handed out is closed and shows this position, so it no longer counts as the
            // open row.
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        /**
         * The position is set before create(), so the creator can read getPosition.
         */
        private SwipeRow newRow(int position, View content) {
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setPosition(position);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            return new SwipeRow(content, menu);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notices reach the list
            // unchanged.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so the list recycles rows only within one type. The wrapped
            // adapter then gets back content of the type it made.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * position is the row's adapter position, and index is the button's place in the menu's item
     * list.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the row's menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
