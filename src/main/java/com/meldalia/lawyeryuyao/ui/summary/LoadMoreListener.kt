package com.meldalia.lawyeryuyao.ui.summary

import com.scwang.smartrefresh.layout.api.j
import com.scwang.smartrefresh.layout.b.b_2
import app.util.FileLogger

class LoadMoreListener(private val layout: j):b_2{
    override fun b(refreshLayout: j) {
        FileLogger.debug(" 加载更多")
        layout.a()
    }
}
