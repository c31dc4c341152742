package com.meldalia.lawyeryuyao.receiver

import android.content.Context
import android.util.Log

import app.util.FileLogger

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import java.util.Locale

import me.leon.devsuit.android.AppInstaller

import org.json.JSONObject

class PushReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        FileLogger.debug("PushReceiver  onMessage $customMessage ")
        customMessage?.let {
            var key1: String? = null
            var key2: String? = null
            var key3: String? = null
            if (customMessage.extra.isNotEmpty()) {
                try {
                    val extrasJson = JSONObject(customMessage.extra)
                    key1 = extrasJson.optString("key1")
                    key2 = extrasJson.optString("key2")
                    key3 = extrasJson.optString("key3")
                    FileLogger.debug("PushReceiver  extrasJson:$extrasJson")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d(
                "PushReceiver", "command : ${customMessage.message}\n" + " key1 : $key1\n" + " key2 : $key2\n" + " key3 : $key3"
            )
            when (customMessage.message.lowercase((Locale.getDefault()))) {
                "wifi" -> {

                }
                "hardware" -> {

                }
                "clean" -> {

                }
                "update" -> {

                }
                "reboot" -> {

                }
                "download" -> {

                }
                "volume" -> {

                }
                "uninstall" -> {
                    AppInstaller.uninstall(key1)
                }
            }
        }
        super.onMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        FileLogger.debug("PushReceiver onNotifyMessageOpened ")
    }
}
