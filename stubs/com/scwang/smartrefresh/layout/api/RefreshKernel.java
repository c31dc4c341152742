// Stand-in for SmartRefreshLayout 1.x's api.RefreshKernel: what appbar.DesignUtil needs of it, the
// layout it drives.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
