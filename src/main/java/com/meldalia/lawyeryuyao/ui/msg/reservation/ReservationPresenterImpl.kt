/*
 * Loads one page of reservations for App.housekeeperLawyer, filtered by status, and returns it to
 * ReservationView together with the requested state.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation

import android.annotation.SuppressLint
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.ReservationBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class ReservationPresenterImpl : BasePresenter<ReservationView>(), ReservationPresenter {
    /**
     * Writes these keys into the caller's map, which overwrites any values already stored under
     * them.
     */
    @SuppressLint("CheckResult")
    fun loadReservations(state: Int, params: MutableMap<String, String>) {
        // States below 2 filter on that exact status. Any state of 2 or more sends the combined
        // list, so state 3 becomes "2,3,4,5".
        params["appointmentStatus"] = if (state < 2) state.toString() else "2,3,4,5"
        // When housekeeperLawyer is null, the null id becomes the string "null".
        params["lawyerId"] = App.housekeeperLawyer?.id.toString()
        // Results come back newest-modified first.
        params["orderByClause"] = "modify_time"
        params["sortOrder"] = "desc"
        val httpParams = HttpParams()
        httpParams.put(params, false)
        NetRequest.requestParams(
            "https://lawyer-api.example:9091/housekeeper/yuyao/appointment/selectByCondition",
            httpParams,
            RequestHeaders.buildHeaders(),
            ReservationBean::class.java
        ).subscribe({
            // state is passed back so the view knows which filter this page belongs to.
            if (it.code != 0) view?.onError(BadRespException(it.msg))
            else view?.showReservations(it.page, state)
        }) { view?.onError(it) }
    }

}
