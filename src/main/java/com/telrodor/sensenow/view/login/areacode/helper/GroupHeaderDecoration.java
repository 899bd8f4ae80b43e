/*
 * Draws section headers in a RecyclerView of AreaCode rows. Each row's view tag must be its
 * AreaCode, and a row flagged as the top of its group gets a gap of headerHeight above it. That
 * gap is filled with a background band and the group name. Headers are drawn relative to each row,
 * so they scroll with it.
 */
package com.telrodor.sensenow.view.login.areacode.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;


public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {


    private Paint bgPaint;
    private Paint textPaint;
    private int headerHeight;
    private int textLeft;

    /**
     * headerHheight is in pixels and sets both the gap and the band height; size is the text size
     * in pixels, and left is the x of the title.
     */
    public GroupHeaderDecoration(int headerHheight, int bgColor, int size, int textColor, int left) {

        this.headerHeight = headerHheight;

        this.textLeft = left;

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(size);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The adapter must tag each item view with its AreaCode; a null tag fails on the next
        // line.
        AreaCode areaCode = (AreaCode) view.getTag();
        boolean isTop = areaCode.isTop();
        // leave room above the first item of each group for its header
        if (isTop) {
            // The gap is added only on top; all other rows keep the zero offsets from super.
            outRect.set(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Only attached children are checked, so a header is drawn only while its top row is laid
        // out.
        for (int i = 0; i < childCount; i++) {
            int position = i;
            View view = parent.getChildAt(position);
            AreaCode areaCode = (AreaCode) view.getTag();
            if (areaCode.isTop()) {
                drawHeader(c, parent.getChildAt(position), areaCode.getGroupName());
            }
        }

    }

    private void drawHeader(Canvas c, View child, String title) {
        // The band runs from headerHeight above the row's top down to the row's top, and from x=0
        // to the row's right edge.
        int top = child.getTop() - headerHeight;
        int bottom = child.getTop();
        int right = child.getRight();
        c.drawRect(0,top, right, bottom, bgPaint);
        Rect bounds = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), bounds);
        // The baseline sits half the text height above the band's bottom: with headerHeight 60 and
        // text 20 pixels tall, it lands at top+50.
        c.drawText(title, textLeft, top+(headerHeight-bounds.height()/2), textPaint);
    }
}
