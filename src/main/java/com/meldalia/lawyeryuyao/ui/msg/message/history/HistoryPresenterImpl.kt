/*
 * Sends the message-record requests for the detail screen and routes each result to HistoryView.
 * Each method builds a map, serializes it with toJson, posts it with RequestHeaders headers, and
 * subscribes. A nonzero code becomes a BadRespException carrying the server msg, and a thrown
 * error reaches onError unchanged. Success calls the matching view callback. The view is reached
 * through view?., so results are dropped while no view is attached.
 */
package com.meldalia.lawyeryuyao.ui.msg.message.history

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.bean.MessageChatBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

/**
 * 消息详情P层
 */
class HistoryPresenterImpl : BasePresenter<HistoryView>(), HistoryPresenter  {
    /**
     * 加载消息
     *
     * @param id 消息表主键id
     * @param page 网络加载的页码
     */
    @SuppressLint("CheckResult")
    fun loadMessages(id: Int, page: Int) {

        // The page size is fixed at 10. For example, id 42 and page 3 give a body with id 42,
        // limit 10, commenterRole "lawyer" and page 3.
        val body = mutableMapOf<String, Any>(
            "id" to id,
            "limit" to 10,
            "commenterRole" to "lawyer",
            "page" to page
        )

        NetRequest.requestJson(
            "https://lawyer-api.example:9091/housekeeper/yuyao/leavemessage/recordList",
            body.toJson(),
            RequestHeaders.buildHeaders(),
            MessageChatBean::class.java
        ).subscribe({
            // it.page may be null, and showPage accepts a nullable Page.
            if (it.code != 0) view?.onError(BadRespException(it.msg))
            else view?.showPage(it.page)
        }) { view?.onError(it) }
    }

    /**
     * Sends the record id with a tag value. Only a zero code counts as success, and then
     * onMessageUpdated is called.
     */
    @SuppressLint("CheckResult")
    fun updateMessage(id: Int, tag: Int) {
        val body = mutableMapOf<String, Any>(
            "id" to id,
            "tag" to tag
        )
        NetRequest.requestJson(
            "https://lawyer-api.example:9091/housekeeper/yuyao/leavemessage/updateMessage",
            body.toJson(),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe({
            if (it.code == 0) view?.onMessageUpdated()
            else view?.onError(BadRespException(it.msg))
        }) { view?.onError(it) }
    }

    @SuppressLint("CheckResult")
    fun saveMessage(messageId: Int, content: String, type: Int) {
        // The sender role is always "lawyer", and type is passed through from the caller
        // unchanged.
        val body = mutableMapOf<String, Any>(
            "messageId" to messageId,
            "commenterRole" to "lawyer",
            "messageContent" to content,
            "type" to type
        )
        NetRequest.requestJson(
            "https://lawyer-api.example:9091/housekeeper/yuyao/leavemessage/saveMessageRecord",
            body.toJson(),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe({
            if (it.code == 0) view?.onMessageSaved()
            else view?.onError(BadRespException(it.msg))
        }) { view?.onError(it) }
    }
}
