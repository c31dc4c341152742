/*
 * Binds each SummaryItem to a row showing its title, last-modified time and content. It also shows
 * a self-assessment line, built by formatting the self_evaluation string resource with the item's
 * value. A null item is skipped, so the recycled row keeps its old text.
 */
package com.meldalia.lawyeryuyao.ui.summary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.SummaryItem

class AnnualSummaryAdapter(data : MutableList<SummaryItem> = arrayListOf()) : BaseQuickAdapter<SummaryItem,BaseViewHolder>(R.layout.layout_item_qinji_summary,data) {
    override fun convert(helper: BaseViewHolder, item: SummaryItem?) {
        item?.let {
            helper.setText(R.id.tv_title,it.title)
                    .setText(R.id.tv_time,it.lastModifiedTime)
                    .setText(R.id.tv_content,it.content)
                    .setText(R.id.tv_self_assess,
                            helper.itemView.resources.getString(R.string.self_evaluation).format(it.selfAssessment))
        }
    }
}
