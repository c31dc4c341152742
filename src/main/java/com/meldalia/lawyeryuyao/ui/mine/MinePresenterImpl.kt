/*
 * Fetches the current lawyer's profile by cellphone number. On a response with code 0 it saves the
 * lawyer, replaces App.housekeeperLawyer and tells the view to rebind. Any other code, or a
 * network failure, goes to the view's onError.
 */
package com.meldalia.lawyeryuyao.ui.mine

import android.annotation.SuppressLint
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import io.reactivex.functions.Consumer
import me.leon.lib.net.NetRequest

class MinePresenterImpl : BasePresenter<MineView>(), MinePresenter {
    @SuppressLint("CheckResult")
    fun requestLawyerInfo() {
        NetRequest.request("https://api.example:9091/housekeeper/region/lawyer/selectByTelPhoneNumber",
                HttpParams("telPhoneNumber", App.housekeeperLawyer?.cellphoneNumber),
                RequestHeaders.buildHeaders(),
                UserBean::class.java).subscribe(Consumer {
            // The lawyer is saved and published before onSuccess so that the view's rebind reads
            // the new value.
            if (it.code == 0) {
                // 1. save
                it.housekeeperLawyer?.save()
                // 2. notify
                App.housekeeperLawyer = it.housekeeperLawyer
                view.onSuccess()
            } else {
                // A non-zero code becomes a BadRespException carrying the server message and goes
                // through the same onError as transport failures.
                view.onError(BadRespException(it.msg))
            }
        }, Consumer { view.onError(it) })
    }
}
