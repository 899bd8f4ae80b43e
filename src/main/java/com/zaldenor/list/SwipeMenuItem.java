/*
 * Describes how one button is drawn. The list reads these values each time it builds a row's
 * buttons.
 */
package com.zaldenor.list;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    /**
     * 0 means no image is set on the button.
     */
    private int iconRes;
    /**
     * Sets the button's width, and the sum over all items is how far the row slides open. Items
     * left at 0 take no room.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIcon() {
        return iconRes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public Context getContext() {
        return context;
    }
}
