/*
 * Generic RecyclerView adapter that inflates one layout resource for every row and wraps it in
 * BaseViewHolder2. Subclasses implement only bindItem, which receives the holder, the list element
 * at that position and the position.
 */
package app.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * BaseRecyclerAdapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {


    protected List<T> items;     //数据源
    protected int layoutRes;     //布局ID

    public BaseRecyclerAdapter(List<T> items, @LayoutRes int layoutRes) {
        this.items = items;
        this.layoutRes = layoutRes;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BaseViewHolder2.
        bindItem((BaseViewHolder2) holder, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new BaseViewHolder2(view);
    }


    //公共绑定数据
    protected abstract void bindItem(BaseViewHolder2 holder, T item, int position);
}
