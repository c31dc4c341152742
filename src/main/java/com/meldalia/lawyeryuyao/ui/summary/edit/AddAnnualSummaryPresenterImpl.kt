/*
 * Saves an annual summary and reports the outcome to the view. submit adds lawyerId to the
 * caller's map, posts the map as JSON with the shared request headers, and parses the reply as
 * BaseBean. Code 0 calls onSuccess, any other code calls onError with a BadRespException carrying
 * msg, and request failures go straight to onError.
 */
package com.meldalia.lawyeryuyao.ui.summary.edit

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class AddAnnualSummaryPresenterImpl : BasePresenter<AddAnnualSummaryView>(), AddAnnualSummaryPresenter {
    @SuppressLint("CheckResult")
    fun submit(params: MutableMap<String, Any?>) {
        // Uses an empty string when no lawyer is set, so the key is always present.
        params["lawyerId"] = App.housekeeperLawyer?.id ?: ""
        NetRequest.postJson(
            "https://lawservice.example:9091/housekeeper/yuyao/annualreview/save",
            params.toJson(),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        )
            .subscribe({
                if (it.code == 0) {
                    view.onSuccess()
                } else view.onError(BadRespException(it.msg))
            }) {
                view.onError(it)
            }
    }
}
