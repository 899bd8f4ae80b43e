/*
 * Declares the content side of a pull-to-refresh layout: access to its ViewGroup, chainable
 * setters for load-more, nested scrolling and header drag limits, and a load-more query.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.FloatRange;
import android.view.ViewGroup;

public interface RefreshContent {
    ViewGroup getLayout();

    RefreshContent finishLoadMore();
    RefreshContent finishLoadMore(int delayed);
    RefreshContent setEnableNestedScroll(boolean enable);
    RefreshContent setEnableAutoLoadMore(boolean enable);
    RefreshContent setHeaderMaxDragRate(@FloatRange(from = 1, to = 100) float maxDragRate);
    boolean isEnableLoadMore();

}
