// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (obfuscated b.b_2): b(layout) = onLoadMore.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.j;

public interface b_2 {
    void b(j refreshLayout);
}
