/*
 * Sends the reason for a reservation to the server and reports the outcome to the view.
 * submitReason changes the caller's map in place, adding consultationId and a fixed
 * completingPersonType of "lawyer", then posts it as JSON with the shared headers. A BaseBean code
 * of 0 means success. Any other code becomes a BadRespException carrying the server message, and
 * transport failures go to onError unchanged.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation.reason

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.request

class ReservationReasonPresenterImpl : BasePresenter<ReservationReasonView>(),
    ReservationReasonPresenter {
    @SuppressLint("CheckResult")
    fun submitReason(id: String, params: MutableMap<String, String>) {
        params["consultationId"] = id
        params["completingPersonType"] = "lawyer"
        request(
            "https://api.service.example:9091/housekeeper/yuyao/notmeeting/save",
            params.toJson(),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        )
            .subscribe({
                if (it.code == 0) {
                    view.onSuccess()
                } else {
                    view.onError(BadRespException(it.msg))
                }
            }, {
                view.onError(it)
            })
    }
}
