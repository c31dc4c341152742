// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout under the
// short names the app calls: the served 2.x kernel layout (com.scwang.smart.refresh.layout) does the
// pulling, refreshing and loading, with a spinner as its header; this gives it the 1.x face api.j and the listeners b.d / b.b_2.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import com.scwang.smartrefresh.layout.api.j;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.b.d;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements j {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1.x gives a layout without a header a default one; the 2.x kernel refreshes only with one.
        setRefreshHeader(new RefreshHeaderWrapper(new ProgressBar(context)));
    }

    /** setOnRefreshListener */
    public j a(d listener) {
        setOnRefreshListener(layout -> listener.a(this));
        return this;
    }

    /** setOnLoadMoreListener */
    @Override
    public j a(b_2 listener) {
        setOnLoadMoreListener(layout -> listener.b(this));
        return this;
    }

    /** setHeaderMaxDragRate */
    @Override
    public j a(float rate) {
        setHeaderMaxDragRate(rate);
        return this;
    }

    /** finishLoadMore */
    @Override
    public j a() {
        finishLoadMore();
        return this;
    }

    /** finishRefresh(delayed) */
    public j a(int delayed) {
        finishRefresh(delayed);
        return this;
    }

    /** finishLoadMore */
    public j c() {
        return a();
    }

    /** setEnableLoadMore */
    @Override
    public j a(boolean enabled) {
        setEnableLoadMore(enabled);
        return this;
    }

    /** setEnableNestedScroll */
    @Override
    public j b(boolean enabled) {
        setEnableNestedScroll(enabled);
        return this;
    }
}
