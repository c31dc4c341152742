package com.meldalia.lawyeryuyao.url

import cn.jpush.android.api.JPushInterface

import com.lzy.okgo.model.HttpHeaders
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyeryuyao.App

/**
 * Description: <请求时携带信息 做主要用于后台推消息的手机端标识和 律师基本信息>
 */
object RequestHeaders {
    fun buildHeaders(): HttpHeaders? {
        return HttpHeaders("equipmentCode", App.registrationId?.takeIf { it.isNotEmpty() } ?: JPushInterface.getRegistrationID(App.ctx)
        ).apply {
            put(
                "telPhoneNumber", App.housekeeperLawyer?.cellphoneNumber ?: ""
            )
        }
    }
}
