/*
 * Binds each video consultation record to a list row showing name, location, start time, a status
 * line, avatar, and satisfaction and adoption labels. The row's button is registered as a child
 * click target, so the fragment can open the evaluation notes for that record.
 */
package com.meldalia.lawyeryuyao.ui.msg.videochat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.bean.VideoMsg
import com.meldalia.lawyermanager.bean.toAdoption
import com.meldalia.lawyermanager.bean.toSatisfaction
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyeryuyao.R

class VideoMsgAdapter(list: MutableList<VideoMsg>? = ArrayList()) : BaseQuickAdapter<VideoMsg, BaseViewHolder>(R.layout.item_chat_phone, list) {
    override fun convert(helper: BaseViewHolder, msg: VideoMsg?) {
        // A null item binds nothing, so the row keeps whatever it showed when it was last used.
        if (msg != null) {
            helper.setText(R.id.tvName, msg.realName)
                    .setText(R.id.tvOrgan, msg.location)
                    .setText(R.id.tvTime, msg.consultationBeginTime)
                    .setText(R.id.tvPhoneCount, if (msg.status == 1) "${msg.showType}咨询时长: ${msg.showsTime}" else "您有一条${msg.showType}咨询未接通")
                    .setVisible(R.id.tvSatisfaction, msg.satisfaction.isNullOrEmpty().not())
                    .setVisible(R.id.btn, msg.status == 1)
                    .addOnClickListener(R.id.btn)

            val itemView = helper.itemView
            // A null or empty avatar URL falls back to the default head drawable.
            ImageLoader.loadImage(itemView, msg.userHeadPortrait.takeIf { !it.isNullOrEmpty() }
                    ?: R.drawable.ic_default_head, helper.getView<ImageView>(R.id.ivAvatar))
            helper.getView<TextView>(R.id.tvSatisfaction).apply {
                text = msg.satisfaction?.toSatisfaction()
                setBackgroundResource(R.drawable.shape_appraise_rounded_cornor)
            }
            helper.getView<TextView>(R.id.tvAdoption).apply {
                text = msg.adoption?.toAdoption() ?: ""
                // Hidden when adoption is null or converts to empty text.
                visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                setBackgroundResource(R.drawable.shape_appraise_rounded_cornor)
            }
        }
    }
}
