// Stand-in for SmartRefreshLayout 1.1's api.RefreshKernel (com.scwang.smartrefresh, not served by
// any registry): the layout's inside, as util.CoordinatorHelper reaches it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshContent getRefreshContent();
}
