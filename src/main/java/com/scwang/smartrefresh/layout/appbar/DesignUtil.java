/*
 * Links a refresh layout's kernel to the AppBarLayouts inside a CoordinatorLayout, so the listener
 * learns whether each bar is fully expanded or fully collapsed.
 */
package com.scwang.smartrefresh.layout.appbar;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.listener.CoordinatorLayoutListener;

public class DesignUtil {

    /**
     * 绑定到刷新布局
     * @param content 嵌套滚动的根布局
     * @param kernel 刷新布局的内核
     * @param listener 偏移变化监听
     */
    public static void checkCoordinatorLayout(View content, final RefreshKernel kernel, final CoordinatorLayoutListener listener) {
        // Any Throwable raised during setup is printed and ignored, so the refresh layout
        // continues without the listener.
        try {
            if (content instanceof CoordinatorLayout) {
                // Nested scrolling is switched off on the refresh layout only when the content is
                // a CoordinatorLayout.
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                CoordinatorLayout coordinator = (CoordinatorLayout) content;
                for (int i = coordinator.getChildCount() - 1; i >= 0; i--) {
                    View view = coordinator.getChildAt(i);
                    if (view instanceof AppBarLayout) {
                        ((AppBarLayout) view).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                                // Reports (offset >= 0, offset + range <= 0). With a range of 200,
                                // offset 0 gives (true, false), -200 gives (false, true), and -100
                                // gives (false, false).
                                listener.onCoordinatorUpdate(offset >= 0, offset + appBarLayout.getTotalScrollRange() <= 0);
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
