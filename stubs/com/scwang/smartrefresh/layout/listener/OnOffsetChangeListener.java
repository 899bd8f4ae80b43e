// Stand-in for the listener util.CoordinatorHelper reports to (SmartRefreshLayout,
// com.scwang.smartrefresh, not served by any registry): whether an AppBarLayout inside the content
// now lets a pull-down refresh or a pull-up load-more start.
package com.scwang.smartrefresh.layout.listener;

public interface OnOffsetChangeListener {

    void onOffsetChange(boolean enableRefresh, boolean enableLoadMore);
}
