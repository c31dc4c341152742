/*
 * Sends the settings change map to the server and reports the outcome to SettingsView.
 * updateSettings posts the map as JSON with the shared request headers and parses the reply as
 * BaseBean.
 */
package com.meldalia.lawyeryuyao.ui.settings

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.url.RequestHeaders
import io.reactivex.functions.Consumer
import me.leon.lib.net.NetRequest

class SettingsPresenterImpl : BasePresenter<SettingsView>(), SettingsPresenter {

    @SuppressLint("CheckResult")
    fun updateSettings(paras: Map<String, Any>) {
        // A reply with code 0 calls onSaveSuccess. Any other code calls onError with a
        // BadRespException carrying the server's msg, and request failures reach onError
        // unchanged.
        NetRequest.post("https://api.example:9091/housekeeper/yuyao/lawyer/update", paras.toJson(), RequestHeaders.buildHeaders(), BaseBean::class.java).subscribe(
                Consumer {
                    if (it.code == 0) {
                        view.onSaveSuccess()
                    } else {
                        view.onError(BadRespException(it.msg))
                    }
                },
                Consumer {
                    view.onError(it)
                })
    }
}
