/*
 * Row holder that keeps the inflated root view and looks up child views by id, casting to the View
 * subtype the caller assigns.
 */
package app.ui.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseViewHolder2
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {


    protected View rootView;

    public BaseViewHolder2(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    /**
     * 根据ID来查找该布局对应位置上的View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // The cast is unchecked; a wrong target type fails at the caller's assignment.
        return (T) rootView.findViewById(viewId);
    }
}
