/*
 * Binds each WorkItem to the item_work row, showing its title, modification time and content.
 */
package com.meldalia.lawyeryuyao.ui.work

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.WorkItem

class WorkAdapter(list: MutableList<WorkItem>? = mutableListOf()) :
    BaseQuickAdapter<WorkItem, BaseViewHolder>(R.layout.item_work, list) {

    override fun convert(helper: BaseViewHolder, item: WorkItem?) {
        item?.apply {
            helper.setText(R.id.title, title)
                .setText(R.id.time, modifyTime)
                .setText(R.id.content, content)
                .addOnClickListener(R.id.delete)
                .addOnClickListener(R.id.edit)
                .addOnClickListener(R.id.content)
        }

    }
}
