package com.scwang.smartrefresh.layout.appbar;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.scwang.smartrefresh.layout.api.i;

public class a_2 {

    /**
     * 绑定到刷新布局
     * @param content 嵌套滚动的根布局
     * @param refreshLayout 刷新布局
     * @param listener 偏移变化监听
     */
    public static void a(View content, final i refreshLayout, final com.scwang.smartrefresh.layout.b.a_2 listener) {
        // Any failure while binding is only printed, so the content stays unbound instead of
        // crashing the caller.
        try {
            if (content instanceof CoordinatorLayout) {
                refreshLayout.a().b(false);
                CoordinatorLayout coordinator = (CoordinatorLayout) content;
                // Every AppBarLayout child gets its own listener, scanned from the last child to
                // the first.
                for (int i = coordinator.getChildCount() - 1; i >= 0; i--) {
                    View view = coordinator.getChildAt(i);
                    if (view instanceof AppBarLayout) {
                        ((AppBarLayout) view).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                                // Offset is 0 when fully expanded and goes negative as it
                                // collapses. With a scroll range of 200, offset -200 gives 0, so
                                // the second flag becomes true.
                                listener.a(offset >= 0, offset + appBarLayout.getTotalScrollRange() <= 0);
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
