/*
 * Callbacks that HistoryPresenterImpl uses to deliver loaded pages and to confirm saves and
 * updates.
 */
package com.meldalia.lawyeryuyao.ui.msg.message.history

import com.meldalia.lawyermanager.bean.MessageChatBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

/**
 * 消息详情视图页面
 */
interface HistoryView : MvpView {
    fun showPage(page: MessageChatBean.Page?)
    fun onMessageSaved()
    fun onMessageUpdated()
}
