// Stand-in for SmartRefreshLayout 1.1's listener.OnRefreshListener (com.scwang.smartrefresh, not
// served by any registry).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
