/*
 * When the refresh content is a CoordinatorLayout, it turns off the content's nested scrolling and
 * attaches a listener to each direct AppBarLayout child. That listener turns the app bar offset
 * into two flags for the offset-change listener: whether the bar is fully expanded, and whether
 * load-more is enabled while the bar is fully collapsed.
 */
package com.scwang.smartrefresh.layout.util;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshContent;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.listener.OnOffsetChangeListener;

public class CoordinatorHelper {

    public static void setupAppBarLayouts(View contentView, RefreshKernel kernel, OnOffsetChangeListener onOffsetChangeListener) {
        // Catching Throwable rather than Exception matters because a missing class fails as an
        // Error.
        try {
            if (contentView instanceof CoordinatorLayout) {
                kernel.getRefreshContent().setEnableNestedScroll(false);
                attachAppBarListeners((ViewGroup) contentView,kernel.getRefreshContent(), onOffsetChangeListener);
            }
        } catch (Throwable e) {
            //android.support.design.widget.AppBarLayout not exist
        }
    }

    private static void attachAppBarListeners(ViewGroup parent, final RefreshContent content, final OnOffsetChangeListener onOffsetChangeListener) {
        // Only direct children are scanned, from last to first; every AppBarLayout found gets its
        // own listener.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                        // For example, with a total scroll range of 300, offset 0 gives true for
                        // the first flag, offset -300 gives 0 <= 0 and so true for the second when
                        // load-more is enabled, and offset -100 gives 200, so the second flag is
                        // false.
                        onOffsetChangeListener.onOffsetChange(offset >= 0, content.isEnableLoadMore() && (appBarLayout.getTotalScrollRange() + offset) <= 0);
                    }
                });
            }
        }
    }
}
