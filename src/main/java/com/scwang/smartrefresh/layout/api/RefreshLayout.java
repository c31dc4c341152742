package com.scwang.smartrefresh.layout.api;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface RefreshLayout {
    /**
     * Rate must lie between 1 and 10 per the annotation; each setter returns the layout for chaining.
     */
    RefreshLayout setHeaderMaxDragRate(@FloatRange(from = 1,to = 10) float rate);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableNestedScroll(boolean enabled);

    @NonNull
    ViewGroup getLayout();
}
