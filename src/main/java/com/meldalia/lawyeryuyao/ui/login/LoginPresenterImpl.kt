/*
 * Sends the two login requests and turns their replies into LoginView callbacks. sendVerifyCode
 * posts the phone as form parameters and shows the server's message. login sends phone, code and a
 * push registration ID as JSON. On an accepted reply it stores the lawyer in App, saves it, sets
 * the push alias to the lawyer's id, and only then calls onLoginSuccess. Request failures go to
 * view.onError.
 */
package com.meldalia.lawyeryuyao.ui.login

import android.annotation.SuppressLint
import cn.jpush.android.api.JPushInterface
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import me.leon.lib.net.NetRequest

class LoginPresenterImpl : BasePresenter<LoginView>(), LoginPresenter {

    @SuppressLint("CheckResult")
    fun sendVerifyCode(phone: String) {
        NetRequest.post(
                "https://api.example:9091/housekeeper/yuyao/lawyer/verifyCode",
                HttpParams().apply {
                    put("phone", phone)
                },
                BaseBean::class.java
        ).subscribe(
                {
                    // The server message is shown whatever the reply says, so the user sees both
                    // success and refusal text.
                    view.showMessage(it.msg)
                },
                {
                    view.onError(it)
                }
        )
    }

    @SuppressLint("CheckResult")
    fun login(phone: String, verifyCode: String) {
        // The push registration ID is fetched once and cached in App, so later logins reuse it
        // without asking JPushInterface again.
        var registrationId = App.registrationId
        if (registrationId == null) {
            registrationId = JPushInterface.getRegistrationID(App.ctx)
            App.registrationId = registrationId
        }
        NetRequest.post(
                "https://api.example:9091/housekeeper/yuyao/lawyer/login",
                mapOf(
                        "telPhoneNumber" to phone,
                        "code" to verifyCode,
                        "equipmentCode" to registrationId
                ).toJson(),
                UserBean::class.java
        ).subscribe(
                {
                    val code = it.code
                    // Only a code of exactly 0 counts as success; a missing or other code becomes
                    // a BadRespException carrying the server msg.
                    if (code == null || code != 0) {
                        view.onError(BadRespException(it.msg))
                    } else {
                        // The lawyer is saved and put in App before onLoginSuccess, because that
                        // callback reads App.housekeeperLawyer to choose the main screen.
                        it.housekeeperLawyer?.save()
                        App.housekeeperLawyer = it.housekeeperLawyer
                        JPushInterface.setAlias(App.ctx, 1, "${it.housekeeperLawyer?.id}")
                        view.onLoginSuccess()
                    }
                },
                {
                    view.onError(it)
                }
        )
    }
}
