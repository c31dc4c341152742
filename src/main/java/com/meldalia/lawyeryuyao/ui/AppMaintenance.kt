/*
 * Runs two background requests: an update check and a logout notice. checkUpdate fetches a config
 * entry. UpdateConfigConsumer parses it into a ConfigItem and, when the version test passes, shows
 * a confirm dialog. That dialog's UpdateConfirmListener starts DownloadService with the item's
 * fullUrl. logout posts the stored lawyer's phone number, and LogoutConsumer reports the reply.
 * Errors from either request are only written to FileLogger.
 */
package com.meldalia.lawyeryuyao.ui

import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity
import android.util.Log
import app.util.FileLogger
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.bean.ConfigBean
import com.meldalia.lawyermanager.bean.ConfigItem
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.utils.fromJson
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.service.DownloadService
import com.meldalia.lawyeryuyao.url.RequestHeaders
import io.reactivex.functions.Consumer
import me.leon.devsuit.android.Utils
import me.leon.lib.net.NetRequest

object AppMaintenance {
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // The returned subscription is discarded, hence the suppressed CheckResult warning.
        NetRequest.requestJson(
            "https://api.example:9091/common/getValueByKey",
            mapOf("key" to "android_mobile_lawyer_manager_release").toJson(),
            ConfigBean::class.java
        )
            .subscribe(UpdateConfigConsumer, ErrorLogConsumer)
    }


    @SuppressLint("CheckResult")
    fun logout() {
        // Nothing is sent when no lawyer is stored or the stored lawyer has no phone number.
        val phone = App.housekeeperLawyer?.cellphoneNumber ?: return
        val url = "https://api.example:9091/housekeeper/yuyao/lawyer/logout"

        NetRequest.requestParams(
            url,
            HttpParams("telPhoneNumber", phone),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe(LogoutConsumer, LogoutErrorConsumer)
    }

    object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            FileLogger.debug("ERR  " + Log.getStackTraceString(t))
        }
    }

    object LogoutConsumer : Consumer<BaseBean> {
        override fun accept(t: BaseBean) {
            // Code 0 counts as success and is only logged; any other code shows the server's msg
            // to the user.
            if (t.code == 0) {
                FileLogger.debug("退出成功")
            } else {
                showToast(App.ctx, t.msg)
            }
        }
    }

    object LogoutErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            FileLogger.debug("ERR  " + Log.getStackTraceString(t))
        }
    }


    object UpdateConfigConsumer : Consumer<ConfigBean> {
        override fun accept(t: ConfigBean) {
            if (t.code == 0 && t.result != null) {
                // A result that does not parse to a ConfigItem ends the check without any message.
                val config = fromJson(t.result!!, ConfigItem::class.java) ?: return
                FileLogger.debug("config $config")
                // Offer the update when the configured version is newer than "1.0"
                if (config.version > "1.0") {
                    // version is compared as a string, character by character: "1.1" and "1.0.1"
                    // pass, while "1.0" and "0.9" do not.
                    IosChooseDialog.newInstance(
                        "检测到新版本",
                        "请确认是否升级?"
                    ).apply {
                            // The dialog is shown on the last tracked activity, which must exist
                            // and be an AppCompatActivity, or last() or the cast throws.
                            setCallback(UpdateConfirmListener(config))
                        }.show(
                            (Utils.sActivityList.last() as AppCompatActivity).supportFragmentManager,
                            "update"
                        )
                }
            }
        }

        /**
         * Confirm starts the download with the captured config's URL; cancel does nothing, so the
         * dialog is simply closed by its own handling.
         */
        class  UpdateConfirmListener(private val config: ConfigItem):BaseDialogFragment.DialogCallback{
            override fun onConfirm() {
                DownloadService.start(App.ctx, config.fullUrl)
            }

            override fun cancel() {

            }
        }
    }
}
