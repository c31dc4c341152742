/*
 * Fetches the current lawyer's employment records and passes them to the view. The activity calls
 * loadList on start and on each pull to refresh. Success, server error codes and request failures
 * each end in a call on view, except when a successful response has no list.
 */
package com.meldalia.lawyeryuyao.ui.summary.employinfo

import android.annotation.SuppressLint

import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.bean.HireBean4Summary
import com.meldalia.lawyeryuyao.url.RequestHeaders

import me.leon.lib.net.NetRequest

class EmployInfoPresenterImpl : BasePresenter<EmployInfoView>(), EmployInfoPresenter {


    /**
     * The subscription returned by subscribe is not kept, so this method cannot cancel the
     * request.
     */
    @SuppressLint("CheckResult")
    fun loadList() {
        // If App.housekeeperLawyer is null, the lawyerId parameter is sent as the text "null".
        NetRequest.request(
            "https://api.example:9091/housekeeper/yuyao/employmentrecord/selectListByLawyerId", HttpParams(
                "lawyerId", "${App.housekeeperLawyer?.id}"
            ), RequestHeaders.buildHeaders(), HireBean4Summary::class.java
        ).subscribe({ summary ->
            when (summary.code) {
                // Code 0 counts as success. With a null list, neither showLabels nor onError is
                // called.
                0 -> {
                    summary.list?.let { view.showLabels(it.toMutableList()) }

                }
                else -> {
                    // A non-zero code is wrapped in BadRespException with the server message and
                    // takes the same onError path as a network failure.
                    view.onError(BadRespException(summary.msg))
                }
            }
        }, { t ->
            view.onError(t)
        })
    }
}
