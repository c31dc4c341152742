/*
 * Binds leave-message items to list rows in two layouts. Type 0 rows show a message with an unread
 * marker. Type 1 rows show a reply with a tag label and an adoption label. The row type is the one
 * each Msg reports to the multi-item adapter, and both branches fill name, source, time, content
 * and avatar the same way.
 */
package com.meldalia.lawyeryuyao.ui.msg.message

import android.view.View
import android.widget.TextView
import app.util.FileLogger
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.bean.LeaveMsgBean
import com.meldalia.lawyermanager.bean.toAdoption
import com.meldalia.lawyermanager.bean.toLawQuestion
import com.meldalia.lawyermanager.bean.toSatisfaction
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyermanager.utils.toChineseTime
import com.meldalia.lawyeryuyao.R

class MessageAdapter(data: MutableList<LeaveMsgBean.Msg> = ArrayList()) :
        BaseMultiItemQuickAdapter<LeaveMsgBean.Msg, BaseViewHolder>(data) {
    /**
     * Types 0 and 1 are the only ones convert handles; a row of any other type is left unbound.
     */
    init {
        addItemType(0, R.layout.item_message)
        addItemType(1, R.layout.item_reply)
    }

    override fun convert(helper: BaseViewHolder, msg: LeaveMsgBean.Msg?) {
        when (helper.itemViewType) {
            0 -> {
                // A null item returns early and leaves the recycled row showing whatever it was
                // last bound to.
                msg ?: return
                helper.apply {
                    setText(R.id.tvName, msg.realName ?: "")
                    setText(R.id.tvSource, msg.location)
                    setText(R.id.tvTime, msg.modifyTime?.toChineseTime())
                    setText(R.id.tvContent, msg.messageContent)
                    setVisible(R.id.msgNumTip, msg.isUnRead)
                    ImageLoader.loadImage(itemView, msg.userHeadPortrait, getView(R.id.ivAvatar))
                }
            }
            1 -> {
                msg ?: return
                FileLogger.debug(msg.toString())
                helper.apply {
                    setText(R.id.tvName, msg.realName ?: "")
                    setText(R.id.tvSource, msg.location)
                    setText(R.id.tvTime, msg.modifyTime?.toChineseTime())
                    setText(R.id.tvContent, msg.messageContent)
                    setVisible(R.id.tvAdoption, false)
                    // The tag label shows when tag is non-empty and not "0", or when satisfaction
                    // is non-empty. For example, tag "0" with a null satisfaction hides it.
                    val hasSatisfaction =
                            (!(msg.tag.isNullOrEmpty()) && msg.tag != "0") || !(msg.satisfaction.isNullOrEmpty())
                    setVisible(R.id.tag, hasSatisfaction)
                    getView<TextView>(R.id.tag).apply {
                        // The text prefers the tag's law-question text, then the satisfaction
                        // text, then a fixed fallback. The background switches to the second style
                        // only when the tag converts to a law question.
                        text = msg.tag?.toLawQuestion() ?: msg.satisfaction?.toSatisfaction() ?: "满意"
                        setBackgroundResource(
                                if (msg.tag?.toLawQuestion() == null)
                                    R.drawable.bg_report_satis_0
                                else R.drawable.bg_report_satis_2)
                    }
                    getView<TextView>(R.id.tvAdoption).apply {
                        // Visibility follows the converted text, so a null adoption, or one that
                        // converts to an empty string, removes the label from the layout.
                        val adoptionStr = msg.adoption?.toAdoption() ?: ""
                        text = adoptionStr
                        visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                    ImageLoader.loadImage(itemView, msg.userHeadPortrait, getView(R.id.ivAvatar))
                }
            }
        }
    }

}
