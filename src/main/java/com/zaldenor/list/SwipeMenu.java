/*
 * Keeps a row's items in insertion order, which is also the left-to-right order of its buttons and
 * the index passed to click callbacks. setPosition is package-private, so only the list sets the
 * position, whenever it hands out or reuses a row.
 */
package com.zaldenor.list;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one list row, and the adapter position that row shows now.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();
    private int position;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy, so adding to it changes the menu directly.
        return menuItems;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
