/*
 * Fetches one page of unprocessed messages for the current lawyer and passes it to the view.
 * loadPage sends lawyerId, a fixed pageSize of 10 and the requested pageStart with the shared
 * headers. A code of 0 passes the page to showPage. Other codes become a BadRespException with the
 * server message, and network failures go to onError directly.
 */
package com.meldalia.lawyeryuyao.ui.msg.unhandle

import android.annotation.SuppressLint
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.UnHandleMsgBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.request

class UnHandleMsgPresenterImpl : BasePresenter<UnHandleMsgView>(), UnHandleMsgPresenter {

    @SuppressLint("CheckResult")
    fun loadPage(pageStart: Int) {
        val params = HttpParams()
        params.put("lawyerId", App.housekeeperLawyer!!.id)
        params.put("pageSize", 10)
        params.put("pageStart", pageStart)
        request(
            "https://api.service.example:9091/housekeeper/yuyao/unprocessedmessage/selectListByLawyerId",
            params,
            RequestHeaders.buildHeaders(),
            UnHandleMsgBean::class.java
        ).subscribe({
            if (it.code == 0) {
                view.showPage(it.page)
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, {
            view.onError(it)
        })
    }

}
