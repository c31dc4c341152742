// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (obfuscated b.d): a(layout) = onRefresh.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.j;

public interface d {
    void a(j refreshLayout);
}
