// Stand-in for SmartRefreshLayout 1.x's CoordinatorLayoutListener (obfuscated b.a_2), which
// appbar.a_2 tells whether an AppBarLayout allows refresh (fully expanded) and load-more (collapsed).
package com.scwang.smartrefresh.layout.b;

public interface a_2 {
    void a(boolean enableRefresh, boolean enableLoadMore);
}
