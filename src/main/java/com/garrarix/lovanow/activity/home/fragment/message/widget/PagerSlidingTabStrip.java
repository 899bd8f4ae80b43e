/*
 * Draws a horizontally scrolling row of tab labels for a ViewPager and keeps it in step with the
 * pager. Nothing shows until setViewPager is called: it registers a page listener and builds one
 * TextView per adapter page inside tabsContainer. Scroll callbacks store currentPosition and
 * currentOffset, scroll the row so the active tab sits near the centre, and request a redraw.
 * onDraw reads those two fields to slide the underline from one tab towards the next. Selecting a
 * page recolours the labels, and setTitleInt rebuilds the tabs if a pager is already attached.
 */
package com.garrarix.lovanow.activity.home.fragment.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;

/**
 * Row of tabs for a ViewPager, one TextView per page in a LinearLayout (the strip's only child).
 * A tap on a tab shows its page; the current tab is highlighted and underlined, and the line
 * follows the pages while they are swiped.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Text colour of the selected tab, also given to indicatorPaint for the underline; every other
     * tab uses NORMAL_COLOR.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#FF5A8C");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    /** The message tab's pages, labelled when neither setTitleInt nor the adapter gives a title. */
    private static final int[] MESSAGE_TITLES = {R.string.message_message, R.string.message_friends,
            R.string.message_following, R.string.message_fans};

    /**
     * Sole child of the scroll view, holding the tabs in page order so child i is page i;
     * scrollToTab, onDraw and updateTabStyles all rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Underline thickness in pixels, set from 3dp in the constructor.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private int[] titleInt;
    /**
     * Page the underline starts from and the fraction (0 to 1) of the way to the next page;
     * written by the page listener and notifyDataSetChanged, read by onDraw.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width when the tabs are narrower, so the weighted
        // tabs share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, so without this the underline would never be
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: at density 1.5, 3dp gives 4 px and 16dp gives 24 px.
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (16 * density);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tab titles as string resources, one per page; pages without one use the adapter's title, and
     * without that the message tab's.
     */
    public void setTitleInt(int[] titleInt) {
        this.titleInt = titleInt;
        // Before setViewPager there is no adapter to read, so the titles are only stored and used
        // when the tabs are first built.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter must already be on the pager, since the tab count and titles come from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the swipe and positionOffset how far it is
                // towards position + 1, so swiping back from page 2 reports 1 with an offset
                // falling from 1 to 0.
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling stops, the state snaps to the settled page with no offset, so the
                // underline sits fully under one tab.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentPosition = PagerSlidingTabStrip.this.pager.getCurrentItem();
                    currentOffset = 0f;
                    invalidate();
                }
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Drops the old tabs so a repeat call, such as one from setTitleInt, does not append
        // duplicates.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A title comes from the titleInt entry for the page, else the adapter's page title,
            // else the fixed message title for the first four pages; past those, a null title
            // leaves the tab blank.
            CharSequence title = titleInt != null && i < titleInt.length
                    ? getContext().getString(titleInt[i]) : adapter.getPageTitle(i);
            if (title == null && i < MESSAGE_TITLES.length) {
                title = getContext().getString(MESSAGE_TITLES[i]);
            }
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // A rebuild puts the underline back under the pager's current page with no offset.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0f;
        updateTabStyles(currentPosition);
        invalidate();
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        // getChildAt gives null for an index out of range, such as a scroll reported before the
        // tabs exist.
        if (tab == null) {
            return;
        }
        // x lies part way to the next tab: tab left 200, width 100 and offset 0.5 give 250.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Centres x: with strip width 400 and tab width 100 the scroll is 250 - 150 = 100, and
        // Math.max keeps it from going below 0 for the first tabs.
        scrollTo(Math.max(0, x - (getWidth() - tab.getWidth()) / 2), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Both edges move towards the next tab: offset 0.25 from a tab spanning 0–100 to one
        // spanning 100–250 gives 25 to 137.5. On the last tab there is no next one, so the line
        // stays put.
        if (next != null && currentOffset > 0f) {
            left = left + currentOffset * (next.getLeft() - left);
            right = right + currentOffset * (next.getRight() - right);
        }
        int bottom = getHeight();
        // The line fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
