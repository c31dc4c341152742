// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (obfuscated api.i): a() = getRefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface i {
    j a();
}
