/*
 * Sends share requests to the server and reports the outcome to ShareEditView. save completes the
 * activity's map with publisher, type and status fields before posting it as JSON. loadById posts
 * the id as form parameters. In both, a response code of 0 counts as success, and any other code
 * or stream error goes to view.onError.
 */
package com.meldalia.lawyeryuyao.ui.share.edit

import android.annotation.SuppressLint
import app.util.logDebug
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class ShareEditPresenterImpl : BasePresenter<ShareEditView>(), ShareEditPresenter {

    @SuppressLint("CheckResult")
    fun save(params: MutableMap<String, Any>) {
        // These keys are written after the caller's entries, so they override any same-named
        // values in the map; publisherId falls back when App holds no lawyer.
        params["publisherId"] = App.housekeeperLawyer?.id ?: ""
        params["type"] = "1"
        params["status"] = "3"
        NetRequest.post(
            "https://share-api.example:9091/housekeeper/yuyao/lawyershare/save",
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

    @SuppressLint("CheckResult")
    fun loadById(id: Int) {
        NetRequest.post(
            "https://share-api.example:9091/housekeeper/yuyao/lawyershare/selectByPrimaryKey",
            HttpParams("id", id.toString()),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe({
            // A successful load only logs; the response body is not passed to the view.
            if (it.code == 0) {
                logDebug("已读数量")
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, {
            view.onError(it)
        })
    }
}
