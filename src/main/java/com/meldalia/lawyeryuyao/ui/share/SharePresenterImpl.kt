/*
 * Issues the share screen's two requests and routes their results to ShareView. A response with
 * code 0 is success. Any other code becomes a BadRespException carrying the server message, and
 * transport failures go to onError unchanged. loadShareList asks for pages of 10 filtered to the
 * current lawyer as publisher. updatePraisedNum sends the like state as "1" or "0" and, on
 * success, asks the view to reload its list.
 */
package com.meldalia.lawyeryuyao.ui.share

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toHttpParams
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.bean.ShareBean
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class SharePresenterImpl : BasePresenter<ShareView>(), SharePresenter {
    @SuppressLint("CheckResult")
    fun loadShareList(pageStart: Int, params: MutableMap<String, String>) {
        // Writes the paging keys into the caller's map, which must be mutable; the title filter it
        // already holds is kept.
        params["pageStart"] = pageStart.toString()
        params["publisherId"] = App.housekeeperLawyer?.id.toString()
        params["pageSize"] = "10"
        val httpParams = params.toHttpParams()
        NetRequest.request("https://api.example:9091/housekeeper/lawyershare/selectByCondition", httpParams, RequestHeaders.buildHeaders(), ShareBean::class.java)
                .subscribe(
                        {
                            if (it.code == 0) {
                                view.showPage(it.page)
                            } else {
                                view.onError(BadRespException(it.msg))
                            }
                        },
                        {
                            view.onError(it)
                        }

                )

    }

    @SuppressLint("CheckResult")
    fun updatePraisedNum(id: Int, liked: Boolean) {
        NetRequest.request("https://api.example:9091/housekeeper/lawyershare/updatePraisedNum",
                mutableMapOf("id" to id.toString(), "praisedStatus" to (if (liked) "1" else "0")).toHttpParams(),
                RequestHeaders.buildHeaders(),
                BaseBean::class.java)
                .subscribe(
                        {
                            if (it.code == 0) view.refreshList()
                            else view.onError(BadRespException(it.msg))
                        },
                        { view.onError(it) }
                )
    }
}
