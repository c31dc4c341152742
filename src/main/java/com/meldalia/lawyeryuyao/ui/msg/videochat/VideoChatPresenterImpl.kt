/*
 * Fetches one page of video consultation records for the current housekeeper lawyer and hands the
 * result to the view. A response with code 0 goes to showPage. Any other code is wrapped in a
 * BadRespException, and request errors are passed on as they are, both through onError.
 */
package com.meldalia.lawyeryuyao.ui.msg.videochat

import android.annotation.SuppressLint

import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.VideoBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class VideoChatPresenterImpl : BasePresenter<VideoChatView>(), VideoChatPresenter {
    @SuppressLint("CheckResult")
    fun loadPage(pageStart: Int) {
        HttpParams().apply {
            // Throws if App.housekeeperLawyer is null. Each page holds 10 records, and pageStart
            // is the page number the fragment counts from 1.
            put("lawyerId", App.housekeeperLawyer!!.id)
            put("pageSize", 10)
            put("pageStart", pageStart)
        }.let {
            NetRequest.request(
                    "https://legal-service.example:9091/housekeeper/yuyao/video/selectByCondition", it,
                    RequestHeaders.buildHeaders(), VideoBean::class.java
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
}
