/*
 * Binds chat messages into a list and picks one of four row layouts from each ChatBean's itemType.
 * Types 0 and 2 use the send layouts and fall back to the client portrait. Types 1 and 3 use the
 * "to" layouts and fall back to the lawyer portrait. Image rows also register a child click on the
 * picture so the host can react to taps.
 */
package com.meldalia.lawyeryuyao.ui.msg.message.history

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.bean.ChatBean
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyeryuyao.R

/**
 * 消息详情适配器
 */
class ChatAdapter(list: MutableList<ChatBean>? = mutableListOf()) :
    BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder>(list) {
    /**
     * These type numbers must match the when branches in convert, because the same itemType
     * selects both the layout and how it is filled.
     */
    init {
        // 0、1 为文本消息，2、3 为图片消息
        addItemType(0, R.layout.layout_chat_send)
        addItemType(
            2,
            R.layout.layout_chat_send_image
        )

        addItemType(
            1,
            R.layout.layout_chat_to
        )
        addItemType(
            3,
            R.layout.layout_chat_to_image
        )
    }

    override fun convert(helper: BaseViewHolder, bean: ChatBean?) {
        // A null item is skipped and the row is left unbound.
        bean ?: return
        // Any itemType other than 0 to 3 falls through the when, so nothing is bound.
        when (bean.itemType) {
            0 -> {
                // The time label is shown or set gone according to showTime.
                helper.setText(R.id.tv_time_chat,bean.createTime)
                    .setText(R.id.tvContent,bean.messageContent)
                    .setGone(R.id.tv_time_chat,bean.showTime)
                // avatar holds the URL string, or a drawable resource id when avatarUrl is null or
                // empty, so loadImage receives an untyped value.
                val avatar = bean.avatarUrl.takeUnless { it.isNullOrEmpty() }
                    ?: R.drawable.icon_portrait_client
                ImageLoader.loadImage(helper.itemView, avatar, helper.getView<ImageView>(R.id.ivAvatar))
            }
            // Image messages carry the picture's address in messageContent instead of text, so
            // tvContent is not set here.
            2 -> {
                // addOnClickListener on ivImg sends taps on the picture to the adapter's
                // child-click listener rather than to the row click.
                helper.setText(R.id.tv_time_chat,bean.createTime)
                    .setGone(R.id.tv_time_chat,bean.showTime)
                    .addOnClickListener(R.id.ivImg)
                val avatar = bean.avatarUrl.takeUnless { it.isNullOrEmpty() }
                    ?: R.drawable.icon_portrait_client
                ImageLoader.loadImage(helper.itemView, avatar, helper.getView<ImageView>(R.id.ivAvatar))
                // An empty or null messageContent shows icon_empty instead of loading an address.
                val url = bean.messageContent.takeUnless { it.isNullOrEmpty() }
                    ?: R.drawable.icon_empty
                ImageLoader.loadImage(helper.itemView, url, helper.getView<ImageView>(R.id.ivImg))
            }
            // This is bound the same way as type 0, but a missing avatar defaults to the lawyer
            // portrait.
            1 -> {
                helper.setText(R.id.tv_time_chat,bean.createTime)
                    .setText(R.id.tvContent,bean.messageContent)
                    .setGone(R.id.tv_time_chat,bean.showTime)
                val avatar = bean.avatarUrl.takeUnless { it.isNullOrEmpty() }
                    ?: R.drawable.icon_portrait_lawyer
                ImageLoader.loadImage(helper.itemView, avatar, helper.getView<ImageView>(R.id.ivAvatar))
            }
            // This mirrors type 2, with the lawyer portrait as the fallback avatar.
            3 -> {
                helper.setText(R.id.tv_time_chat,bean.createTime)
                    .setGone(R.id.tv_time_chat,bean.showTime)
                    .addOnClickListener(R.id.ivImg)
                val avatar = bean.avatarUrl.takeUnless { it.isNullOrEmpty() }
                    ?: R.drawable.icon_portrait_lawyer
                ImageLoader.loadImage(helper.itemView, avatar, helper.getView<ImageView>(R.id.ivAvatar))
                val url = bean.messageContent.takeUnless { it.isNullOrEmpty() }
                    ?: R.drawable.icon_empty
                ImageLoader.loadImage(helper.itemView, url, helper.getView<ImageView>(R.id.ivImg))
            }
        }
    }
}
