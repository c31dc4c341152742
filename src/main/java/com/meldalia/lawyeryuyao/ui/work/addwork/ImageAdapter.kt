/*
 * Binds each image string through ImageLoader and shows the tvDelete child only when the adapter
 * is editable.
 */
package com.meldalia.lawyeryuyao.ui.work.addwork

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyermanager.utils.visibleOrGone
import com.meldalia.lawyeryuyao.R

/**
 * Image tiles of a work record; when editable each tile shows a delete child.
 */
class ImageAdapter(data: MutableList<String>, private val editable: Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        ImageLoader.loadImage(helper.itemView.context, item, helper.getView(R.id.ivImage))
        helper.getView<TextView>(R.id.tvDelete).visibleOrGone(editable)
        if (editable) {
            // tvDelete clicks reach the adapter's child-click listener only once registered here,
            // so a read-only list ignores them.
            helper.addOnClickListener(R.id.tvDelete)
        }
    }
}
