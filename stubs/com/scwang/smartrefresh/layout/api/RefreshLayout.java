// Stand-in for SmartRefreshLayout 1.1's api.RefreshLayout (com.scwang.smartrefresh, not served by
// any registry): what a refresh or load-more listener is handed to end the spinner with. It is
// the project's RefreshContent plus the refresh side.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout extends RefreshContent {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    @Override
    RefreshLayout finishLoadMore();

    @Override
    RefreshLayout finishLoadMore(int delayed);
}
