// Stand-in for SmartRefreshLayout 1.x's constant.RefreshState: the served 2.x kernel's enum, the
// type that SmartRefreshLayout.getState() returns.
package com.scwang.smartrefresh.layout.constant

typealias RefreshState = com.scwang.smart.refresh.layout.constant.RefreshState
