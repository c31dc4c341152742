/*
 * Binds each ShareItem to a vh_share row: title, content wrapped in the share_content string,
 * creation time, and browse and like counts formatted by formatCount. The status label takes its
 * text from shareState and is hidden when that text is blank. Its background comes from the status
 * code. The like view shows isLiked as its selected state and reports clicks to the activity's
 * item-child listener.
 */
package com.meldalia.lawyeryuyao.ui.share

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.bean.shareState
import com.meldalia.lawyermanager.utils.formatCount
import com.meldalia.lawyermanager.utils.visibleOrGone
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.ShareItem

class ShareAdapter(data: MutableList<ShareItem> = arrayListOf()) : BaseQuickAdapter<ShareItem, BaseViewHolder>(R.layout.vh_share, data) {
    override fun convert(helper: BaseViewHolder, item: ShareItem?) {
        item ?: return
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvContent, helper.itemView.resources.getString(R.string.share_content, item.content))
                .setText(R.id.tvSendTime, item.createTime)
                .setText(R.id.tvBrowseNum, formatCount(item.browseNum))
                .setText(R.id.tvLike, formatCount(item.praisedNum))
                .addOnClickListener(R.id.tvLike)
        val tvStatus = helper.getView<TextView>(R.id.tvStatus)
        tvStatus.text = item.status?.shareState()
        tvStatus.visibleOrGone(!tvStatus.text.isNullOrBlank())

        // Statuses other than "1", "2" and "3", including null, use the same background as "1".
        val bg = when (item.status) {
            "1" -> R.drawable.shape_round_rect_c1a400
            "2" -> R.drawable.shape_round_rect_34c940
            "3" -> R.drawable.shape_round_rect_f80015
            else -> R.drawable.shape_round_rect_c1a400
        }
        tvStatus.setBackgroundResource(bg)
        val tvPraiseNum = helper.getView<TextView>(R.id.tvLike)
        tvPraiseNum.isSelected = item.isLiked
    }
}
