/*
 * Sets up process-wide state at application start and ties the signed-in user to a push alias.
 * onCreate stores the instance in ctx, and only in the process whose name equals the package name
 * does it run the third-party setup: file logging, push, crash reporting, the signalling client,
 * the HTTP client and helper singletons. The companion fields are shared mutable state read by
 * other classes, and ErrorInterceptor uses kickingOut and housekeeperLawyer. bindJpushAlias needs
 * housekeeperLawyer to be set beforehand; otherwise it only refreshes registrationId.
 */
package com.meldalia.lawyeryuyao

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.util.Log
import app.util.FileLogger
import app.util.RxSchedulers
import app.signal.AgoraSignalManager
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.dateformat.DateFormats
import com.meldalia.lawyermanager.utils.ScreenWaker
import com.meldalia.lawyermanager.utils.VolumeHelper
import com.meldalia.lawyermanager.utils.picker.PickerDialog
import com.meldalia.lawyeryuyao.url.WebUrls
import com.tencent.bugly.crashreport.CrashReport
import me.leon.devsuit.android.SPUtils
import me.leon.devsuit.android.Utils
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import java.util.logging.Level

class App : Application() {
    companion object {
        /**
         * Assigned in onCreate, so reading it any earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var ctx: App
            private set
        var registrationId: String? = null
        var inCall = false
        var kickingOut = false
        var housekeeperLawyer: UserBean.HousekeeperLawyer? = null
    }

    private fun initThirdParty() {
        FileLogger.setEnabled(WebUrls.isDebug)
        FileLogger.setConsoleEnabled(true)
        FileLogger.setFileEnabled(true)
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        FileLogger.setMaxFileSize(10 * 1024 * 1024)
        // A log path is set only when external storage returns a directory; otherwise no path is
        // set here.
        getExternalFilesDir("")?.absolutePath?.let {
            FileLogger.setLogPath("$it/log.txt")
        }

        JPushInterface.setDebugMode(false)

        JPushInterface.init(this)

        initBugly()

        AgoraSignalManager.getInstance().init(this, DateFormats.instance.appId)

        initOkGo()
        VolumeHelper.init(this)

        PickerDialog.init(this)
        // load() runs after init(this), so the picker already has its context when it loads.
        PickerDialog.getInstance().load()

        ScreenWaker.init(this)
    }

    /**
     * 崩溃捕获
     */
    private fun initBugly() {
        val processName = getProcessName(this)
        val strategy = CrashReport.UserStrategy(this)
        // Here a null process name counts as the main process, unlike in isMainProcess, where null
        // means not main.
        strategy.setUploadProcess(processName == null || processName == packageName)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID",false)
    }

    private fun initOkGo() {
        val headers = HttpHeaders()
        headers.put("Connection", "keep-alive")
        headers.put("Content-Type", "application/json")

        val builder = OkHttpClient.Builder()
        //log相关
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)   //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO)                             //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor)
        // Application interceptors run in the order they were added, so logging sees the request
        // first and the final response last, with ErrorInterceptor sitting between it and the
        // network.
        builder.addInterceptor(ErrorInterceptor())
        // Each of the read, write and connect timeouts is 15,000 ms.
        builder.readTimeout(15000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(15000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS)

        val okGo = OkGo.getInstance()
        okGo.init(this)
        okGo.setOkHttpClient(builder.build())
        okGo.setCacheMode(CacheMode.NO_CACHE)
        okGo.setCacheTime(-1L)
        okGo.setRetryCount(3) //请求超时重连次数
        // These two headers are sent with every OkGo request.
        okGo.addCommonHeaders(headers)
    }

    private fun isMainProcess(): Boolean {
        val processName = getProcessName(this)
        Log.d("LawyerApp", "processName  $processName ${processName == packageName}")
        return processName == packageName
    }

    override fun onCreate() {
        super.onCreate()
        ctx = this
        Utils.init(this)

        val isMainProcess = isMainProcess()
        // Secondary processes skip initThirdParty, so the SDKs and OkGo are configured only in the
        // main process. A null process name also skips it.
        if (isMainProcess) {
            initThirdParty()
        }
    }

    fun bindJpushAlias() {
        registrationId = JPushInterface.getRegistrationID(this)
        housekeeperLawyer?.let {
            // The last alias that the callback reported as set is cached in preferences. For
            // example, if the cache holds "42" and the lawyer id is 42, nothing is sent again.
            val lastAlias = SPUtils.getInstance().getString("jpush_alia")
            if (it.id.toString() == lastAlias) {
                FileLogger.debugWithTag("LawyerApp", "already have alias $lastAlias")
                return
            }
            FileLogger.warnWithTag("LawyerApp", "开始设置alias")
            JPushInterface.setAliasAndTags(
                this,
                it.id.toString(),
                null,
                object : TagAliasCallback {
                    override fun gotResult(code: Int, alias: String?, tags: Set<String?>?) {
                        when (code) {
                            0 -> {
                                FileLogger.warnWithTag(
                                    "LawyerApp",
                                    "alias: $alias   tags :$tags"
                                )
                                SPUtils.getInstance().put("jpush_alia", alias)
                            }
                            6002 -> {
                                // For result 6002, a retry is scheduled through
                                // RxSchedulers.intervalMillis(30 * 1000) on the IO runner. It
                                // re-enters bindJpushAlias with whatever housekeeperLawyer holds
                                // at that moment.
                                RxSchedulers.intervalMillis(30 * 1000).subscribe {
                                    RxSchedulers.runOnIo { ->
                                        FileLogger.warnWithTag(
                                            "LawyerApp",
                                            "超时重设alias"
                                        )
                                        bindJpushAlias()
                                    }
                                }
                            }
                            else -> {
                                FileLogger.warnWithTag(
                                    "LawyerApp",
                                    "$code $alias Error set aliasAndTags"
                                )
                            }
                        }
                    }
                })
        }
    }


    /**
     * Matches this process's pid against the running app processes and returns null when no entry
     * matches.
     */
    private fun getProcessName(cxt: Context): String? {
        val pid = Process.myPid()
        val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (procInfo in am.runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName
            }
        }
        return null
    }
}
