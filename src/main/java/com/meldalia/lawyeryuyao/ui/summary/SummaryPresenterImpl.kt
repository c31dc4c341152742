/*
 * Requests one page of the current lawyer's summaries, ten per page, ordered by
 * last_modified_time. On success it hands the response's page to showPage; on failure it passes
 * the error to the view's onError.
 */
package com.meldalia.lawyeryuyao.ui.summary

import android.annotation.SuppressLint
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.bean.Summary
import com.meldalia.lawyeryuyao.url.RequestHeaders
import io.reactivex.functions.Consumer
import me.leon.lib.net.NetRequest

class SummaryPresenterImpl: BasePresenter<SummaryView>(),SummaryPresenter{
    @SuppressLint("CheckResult")
    fun loadSummaries(pageNo:Int){
        // The activity passes 1 for a fresh load and the following page number when paging; it is
        // sent as pageStart.
        val params=HttpParams("pageStart",pageNo.toString())
        // If housekeeperLawyer is null, the chain yields null and toString sends the text null as
        // lawyerId.
        params.put("lawyerId",App.housekeeperLawyer?.id.toString())
        params.put("pageSize",10)
        params.put("orderByClause","last_modified_time")
        NetRequest.request("https://api.example:9091/housekeeper/yuyao/annualreview/selectByCondition",
                params,RequestHeaders.buildHeaders(), Summary::class.java)
                .subscribe(Consumer { t ->
                    view.showPage(t.page)
                },Consumer{
                    view.onError(it)
                })
    }
}
