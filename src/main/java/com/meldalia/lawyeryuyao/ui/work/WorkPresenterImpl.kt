/*
 * Sends the network requests for work records. loadWorkList fetches one page of ten records for
 * the current lawyer and hands it to showPage. deleteWork removes a record by id and then asks the
 * view to refreshList, which reloads from page 1. A reply with a nonzero code becomes a
 * BadRespException that carries the server message, and request errors reach onError unchanged.
 */
package com.meldalia.lawyeryuyao.ui.work

import android.annotation.SuppressLint
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.bean.WorkBean
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class WorkPresenterImpl : BasePresenter<WorkView>(), WorkPresenter {

    /**
     * The returned subscriptions are not kept, so a request is not cancelled when the view goes
     * away.
     */
    @SuppressLint("CheckResult")
    fun deleteWork(id: Int) {
        NetRequest.request(
            "https://api.example:9091/housekeeper/yuyao/workingrecord/deleteByPrimaryKey",
            HttpParams("id", id.toString()),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe({
            if (it.code == 0) {
                view.refreshList()
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, { view.onError(it) })
    }

    @SuppressLint("CheckResult")
    fun loadWorkList(page: Int) {
        val params = HttpParams()
        // Requires App.housekeeperLawyer to be set; the !! throws otherwise.
        params.put("lawyerId", App.housekeeperLawyer!!.id)
        params.put("pageSize", 10)
        // This is the fragment's page counter, which starts at 1 and rises by one after each page
        // is shown.
        params.put("pageStart", page)
        NetRequest.request(
            "https://api.example:9091/housekeeper/yuyao/workingrecord/selectByCondition",
            params,
            RequestHeaders.buildHeaders(),
            WorkBean::class.java
        ).subscribe({
            if (it.code == 0) {
                view.showPage(it.page)
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, { view.onError(it) })
    }

}
