// Stand-in for SmartRefreshLayout 1.x's listener.CoordinatorLayoutListener, which appbar.DesignUtil
// tells whether an AppBarLayout allows refresh (fully expanded) and load-more (collapsed).
package com.scwang.smartrefresh.layout.listener;

public interface CoordinatorLayoutListener {
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}
