/*
 * Fetches one page of leave messages for the current lawyer and reports it to MessageView. A
 * response code of 0 passes the page to showPage together with the requesting tab. Any other code
 * becomes a BadRespException, and request errors go straight to onError.
 */
package com.meldalia.lawyeryuyao.ui.msg.message

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.LeaveMsgBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class MessagePresenterImpl : BasePresenter<MessageView>(), MessagePresenter {


    @SuppressLint("CheckResult")
    fun requestList(page: Int, tab: Int) {
        // Pages hold 10 items. messageStatus is the tab plus one, so tab 0 sends 1 and tab 1 sends
        // 2. App.housekeeperLawyer must be set before this is called.
        NetRequest.request(
                "https://api.example:9091/housekeeper/yuyao/leavemessage/list",
                mapOf("lawyerId" to App.housekeeperLawyer!!.id,
                        "limit" to 10, "page" to page, "messageStatus" to tab + 1)
                        .toJson(),
                RequestHeaders.buildHeaders(),
                LeaveMsgBean::class.java
        )
                .subscribe({ bean ->
                    if (bean.code == 0) {
                        view.showPage(bean.page, tab)
                    } else {
                        view.onError(BadRespException(bean.msg))
                    }
                }) { e -> view.onError(e) }
    }

}
