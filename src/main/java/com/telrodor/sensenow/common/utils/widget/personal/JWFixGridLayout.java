/*
 * Places visible children in rows, left to right, with the same wrap rule in both passes. A child
 * starts a new row when the current row already holds something and adding the child's width,
 * margins included, would pass the inner width. onMeasure adds up row widths and heights to size
 * the layout; onLayout then positions each child. A child wider than the row gets a row to itself.
 * Children must carry MarginLayoutParams, which the overrides at the end supply for children added
 * from XML or from code.
 */
package com.telrodor.sensenow.common.utils.widget.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from left to right, starting a new row when the next child does
 * not fit; children keep their own sizes and margins, rows are a fixed gap apart.
 */
public class JWFixGridLayout extends ViewGroup {

    private static final int ROW_GAP_DP = 8;

    private final int rowGap;

    public JWFixGridLayout(Context context) {
        this(context, null);
    }

    public JWFixGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWFixGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8 dp to pixels, rounded to the nearest whole pixel: at density 1.33 that is
        // 10.64 + 0.5, which gives 11.
        rowGap = (int) (ROW_GAP_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED sets no limit on width, so all children go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured with no width used, so it may take up to the whole inner
            // width whatever the current row already holds.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps an empty row from wrapping. Example: with maxLineWidth
            // 300 and three children 120 wide, the third gives 360 > 300 and starts row two.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // The gap comes before every row but the first, so n rows take n-1 gaps; rows 40
                // and 50 high with a 16 px gap give 106.
                totalHeight += lineHeight + (firstLine ? 0 : rowGap);
                firstLine = false;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row; with no visible children, totalHeight stays 0.
        if (lineWidth > 0) {
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += lineHeight + (firstLine ? 0 : rowGap);
        }
        // Example: under AT_MOST 400, with rows 240 and 300 wide and 10 px padding on each side,
        // the width is 300 + 20 = 320.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // resolveSize respects an EXACTLY or AT_MOST height from the parent; children that
        // measured taller than that are not measured again.
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as in onMeasure, written in absolute coordinates; both passes agree
            // on the rows as long as the width laid out equals the measured width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                // The gap is added on every wrap, matching the height measured above.
                y += lineHeight + rowGap;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Margins shift the child's position but stay outside its own bounds.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // The casts to MarginLayoutParams in both passes rely on this; other params fail the
        // check, and the generateLayoutParams overloads convert them.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are copied when the params already have them; otherwise only width and height
        // carry over and the margins start at zero.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
