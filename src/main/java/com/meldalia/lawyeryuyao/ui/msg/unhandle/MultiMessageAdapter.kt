/*
 * Binds MessageBean rows to one of two layouts chosen by each item's view type: 0 for message
 * consultations and 2 for reservations. Both branches fill the same name, location, submit time,
 * content and avatar fields, hide the time icon and set a green type label. The reservation branch
 * also shows a shortened appointment time and hides its time info label. Rows of any other type
 * get no binding in convert.
 */
package com.meldalia.lawyeryuyao.ui.msg.unhandle

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.bean.MessageBean
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyeryuyao.R

class MultiMessageAdapter(data: MutableList<MessageBean> = mutableListOf()) :
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(
        data
    ) {
    init {
        // Registers a layout for each item type; 0 and 2 are the only types convert fills.
        addItemType(0, R.layout.view_unhandle_msg_item)
        addItemType(2, R.layout.view_msg_type_reservation)
    }

    override fun convert(helper: BaseViewHolder, bean: MessageBean?) {
        when (helper.itemViewType) {
            0 -> {
                bean?.let {
                    helper.setText(R.id.tvClientName, it.realName)
                        .setText(R.id.tvId, it.location)
                        .setText(R.id.tvUnread, it.submitTime)
                        .setText(R.id.tvContent, it.content)
                        .setVisible(R.id.ivTime, false)
                        .getView<TextView>(R.id.tvType)
                        .apply {
                            text = "留言咨询"
                            setBackgroundResource(R.drawable.msg_type_right_angle_green)
                        }
                    ImageLoader.loadImage(
                        helper.itemView,
                        it.userHeadPortrait,
                        helper.getView(R.id.ivAvatar)
                    )
                }
            }
            // Differs from type 0 by filling tvTime and hiding tvTimeInfo, which exist in the
            // reservation layout.
            2 -> {
                bean?.let {
                    helper.setText(R.id.tvClientName, it.realName)
                        .setText(R.id.tvId, it.location)
                        .setText(R.id.tvUnread, it.submitTime)
                        .setText(R.id.tvContent, it.content)
                        .setText(R.id.tvTime, it.appointmentTime?.substring(0, 16))
                        .setVisible(R.id.ivTime, false)
                        .setVisible(R.id.tvTimeInfo, false)
                        .getView<TextView>(R.id.tvType)
                        .apply {
                            text = "预约服务"
                            setBackgroundResource(R.drawable.msg_type_right_angle_green)
                        }
                    ImageLoader.loadImage(
                        helper.itemView,
                        it.userHeadPortrait,
                        helper.getView(R.id.ivAvatar)
                    )
                }
            }
        }
    }
}
