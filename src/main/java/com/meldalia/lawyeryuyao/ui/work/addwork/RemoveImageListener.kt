/*
 * Removes an image cell when one of its child views is clicked, using the adapter given at
 * construction rather than the one passed to the callback.
 */
package com.meldalia.lawyeryuyao.ui.work.addwork

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RemoveImageListener(private val imageAdapter: ImageAdapter) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        this.imageAdapter.remove(position)
    }
}
