/*
 * Draws a one-pixel horizontal line under every RecyclerView row except the last. It uses the
 * given drawable with fixed left and right insets, paints beneath the rows and adds no spacing
 * between them.
 */
package com.telrodor.sensenow.view.login.areacode.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;


public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int right;
    private final int left;
    public DividerDecoration(Drawable divider,int left,int right) {
        this.divider = divider;
        this.left = left;
        this.right = right;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // no divider below the last child
        for (int i = 0; i < childCount -1 ; i++) {
            View child = parent.getChildAt(i);
            // The bounds are always one pixel tall at the row's bottom edge, whatever the
            // drawable's own height; a row ending at y=200 gets a line from 199 to 200.
            int top = child.getBottom() - 1;
            int bottom = child.getBottom();
            // left is an absolute x from the list's edge, while right is subtracted from the row's
            // right edge.
            divider.setBounds(this.left, top, child.getRight()-this.right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No offsets are added, so each line overlaps the last pixel of its row rather than
        // pushing rows apart.
        super.getItemOffsets(outRect, view, parent, state);

    }
}
