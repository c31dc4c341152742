/*
 * An OkHttp interceptor that inspects successful JSON responses for a forced sign-out. For a 200
 * response not served by Aliyun OSS, it parses the body into BaseBean. A code of 10032 or 10034
 * shows a confirm dialog on the topmost FragmentActivity, and confirming clears the user and opens
 * LoginActivity. The response is always returned as received.
 */
package com.meldalia.lawyeryuyao

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import android.util.Log
import app.util.FileLogger
import app.util.RxSchedulers
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.bean.cleanUser
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosConfirmDialog
import com.meldalia.lawyermanager.utils.fromJson
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import me.leon.devsuit.android.Utils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ErrorInterceptor : Interceptor {
    @SuppressLint("CheckResult")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        // 针对OSS上传文件所进行的处理
        if (response?.code() == 200 && !response.header("Server").orEmpty()
                .contains("AliyunOSS") && response != null
        ) {
            try {
                val responseBody = response.body()
                if (null != responseBody) {
                    // peekBody leaves the body unread, so the caller still gets it unchanged
                    // (a binary download too).
                    val content = response.peekBody(Long.MAX_VALUE).string()
                    val bean = fromJson(content, BaseBean::class.java)
                    bean?.let {
                        // kickingOut stops concurrent responses from each raising a dialog: the
                        // first matching response sets it, and later ones are ignored until
                        // RxSchedulers.intervalMillis(3000) clears it.
                        if (!App.kickingOut && arrayOf(10032, 10034).contains(it.code)) {
                            App.kickingOut = true
                            RxSchedulers.intervalMillis(3000).subscribe({ App.kickingOut = false }
                            ) { t -> t.printStackTrace() }
                            // If the activity list is empty, last() throws, and the catch below
                            // logs the error instead of failing the request.
                            val topActivity = Utils.sActivityList.last()
                            // No dialog is shown on the login screen itself or on activities
                            // without a support FragmentManager.
                            if (topActivity !is FragmentActivity || topActivity is LoginActivity) return@let
                            val dialog = IosConfirmDialog.newInstance(it.msg, false)
                            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm() {
                                    // Login is started with the stored cellphone number, or an
                                    // empty string if there is none. The user is cleared after
                                    // that, and then the screen behind the dialog is finished.
                                    LoginActivity.start(
                                        App.ctx,
                                        0,
                                        App.housekeeperLawyer?.cellphoneNumber.orEmpty()
                                    )
                                    cleanUser()
                                    App.housekeeperLawyer = null
                                    topActivity.finish()
                                }

                                override fun cancel() {
                                }
                            })
                            dialog.show(topActivity.supportFragmentManager, "kickout")
                        }
                    }
                }
            } catch (e: Exception) {
                // Parsing or UI failures are only logged, and the response is still returned
                // below.
                FileLogger.debug("ErrorInterceptor err:${Log.getStackTraceString(e)}")
            }
        }
        return response
    }
}
