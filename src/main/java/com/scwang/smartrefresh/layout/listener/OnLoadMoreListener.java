package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /**
     * Receives the layout, whose finishLoadMore methods end the load.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
