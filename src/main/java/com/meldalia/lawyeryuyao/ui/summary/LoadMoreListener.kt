/*
 * Handles a load-more request by logging it and finishing load-more right away on the layout
 * passed in. Nothing is fetched.
 */
package com.meldalia.lawyeryuyao.ui.summary

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import app.util.FileLogger

class LoadMoreListener(private val layout: RefreshLayout):OnLoadMoreListener{
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        FileLogger.debug(" 加载更多")
        layout.finishLoadMore()
    }
}
