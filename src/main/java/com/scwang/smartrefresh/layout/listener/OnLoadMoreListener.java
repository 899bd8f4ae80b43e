package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshContent;

public interface OnLoadMoreListener {
    /**
     * Receives the content, whose finishLoadMore methods end the load.
     */
    void onLoadMore(@NonNull RefreshContent refreshContent);
}
