/*
 * Sends work records and loads the lawyer's service units, passing each outcome to AddWorkView:
 * onSuccess or showWorkUnits on code 0, onError with the server's msg otherwise, and onError with
 * the thrown error when the request fails.
 */
package com.meldalia.lawyeryuyao.ui.work.addwork

import android.annotation.SuppressLint
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.bean.WorkUnitBean
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class AddWorkPresenter : BasePresenter<AddWorkView>() {

    /**
     * Saves a new record, or with "id" only the changed fields of an existing one.
     */
    @SuppressLint("CheckResult")
    fun submit(params: MutableMap<String, String>) {
        // The presence of "id" alone picks update over save. When lawyerId is added, the caller's
        // own map is changed.
        val editing = params.containsKey("id")
        if (!editing) {
            // With no signed-in lawyer, toString of the null id sends "null".
            params["lawyerId"] = App.housekeeperLawyer?.id.toString()
        }
        NetRequest.postJson(
            if (editing) "https://api.example:9091/housekeeper/yuyao/workingrecord/updateByPrimaryKey"
            else "https://api.example:9091/housekeeper/yuyao/workingrecord/save",
            params.toJson(),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe({
            if (it.code == 0) {
                view.onSuccess()
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, { view.onError(it) })
    }

    //服务单位
    @SuppressLint("CheckResult")
    fun loadWorkUnits() {
        // The lawyer id is sent as "null" here too when nobody is signed in.
        NetRequest.request(
            "https://api.example:9091/housekeeper/yuyao/employmentrecord/selectUnitListByLawyerId",
            HttpParams("lawyerId", App.housekeeperLawyer?.id.toString()),
            RequestHeaders.buildHeaders(),
            WorkUnitBean::class.java
        ).subscribe({
            if (it.code == 0) {
                view.showWorkUnits(it.workUnitList)
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, { view.onError(it) })
    }
}
