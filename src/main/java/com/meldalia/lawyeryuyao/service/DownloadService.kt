/*
 * Downloads a file from a URL in a background IntentService and then acts on it according to its
 * file extension. Starter.start puts the URL into the intent. onHandleIntent passes it to
 * NetRequest.download, logs Progress updates and errors from the subscription, and hands the
 * downloaded File to handleDownloadedFile. That method renames the file to the first ';'-separated
 * part of its path. It then installs the file if it is an APK; for a .patch file it feeds the
 * installed APK and the patch to BigNews.make and installs the APK that produces.
 */
package com.meldalia.lawyeryuyao.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.lzy.okgo.model.Progress
import ha.excited.BigNews
import io.reactivex.functions.Consumer
import java.io.File
import me.leon.devsuit.android.AppInstaller
import me.leon.devsuit.util.FileMd5
import me.leon.lib.net.NetRequest

class DownloadService(name: String? = "") : IntentService(name) {
    @SuppressLint("CheckResult")
    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            val url = it.getStringExtra("url")
            // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats
            // null and "" alike, so neither case starts a request.
            if (TextUtils.isEmpty(url)) return
            Log.d(
                "DownloadService",
                "onStart :  $url"
            )
            // The lambda receives the downloaded File; onNext carries Progress updates, and any
            // error goes to ErrorLogger, which only logs the stack trace.
            NetRequest.download(url) { file: File -> handleDownloadedFile(file) }
                .subscribe(
                    { progress ->
                        showProgress(progress)
                    },
                    ErrorLogger
                )
        }

    }


    private fun showProgress(progress: Progress) {
        // Byte counts are divided by 1024 with integer truncation, so 1,500,000 bytes logs as
        // 1464.
        val currentSize: Int = (progress.currentSize / 1024).toInt()
        val totalSize: Int = (progress.totalSize / 1024).toInt()

        Log.d(
            "DownloadService",
            Thread.currentThread().name + "  current/totalSize:$currentSize / $totalSize"
        )
    }


    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Log.d(
                "DownloadService",
                (Log.getStackTraceString(t))
            )
        }
    }

    private fun handleDownloadedFile(file: File) {
        val path = file.absolutePath
        Log.d(
            "DownloadService",
            "onSuccess :" + path
        )
        val downloaded = File(path)
        // the path may carry further ';'-separated parts; the first one names the target file
        val splitArr = path.split(";")
        // For example, "/sdcard/dl/app.apk;v2" gives "/sdcard/dl/app.apk"; a path without ';' is
        // used unchanged apart from trimming.
        val newFilePath = splitArr[0].trim()
        Log.d(
            "DownloadService",
            "onSuccess2 :" + newFilePath
        )
        val target = File(newFilePath)
        downloaded.renameTo(target)
        val newPath = target.absolutePath
        // The extension test runs on the renamed path, so only the part before ';' decides the
        // branch; files that are neither .apk nor .patch are just logged.
        if (newPath.endsWith(".apk")) {
            installApk(newPath)
        } else {
            Log.d(
                "DownloadService",
                "patch :" + newPath
            )
            if (newPath.endsWith(".patch")) {
                // sourceDir is the path of the installed base APK; its MD5 is only logged here.
                val sourceDir = applicationInfo.sourceDir
                Log.d(
                    "DownloadService",
                    "" + FileMd5.fileMd5(sourceDir)
                )
                val newApk = "$externalCacheDir/new.apk"
                // The installed APK, the output path in the external cache and the patch file go
                // to BigNews.make; only a true result leads to installing new.apk, and false ends
                // without further action.
                if (BigNews.make(
                        applicationInfo.sourceDir,
                        newApk,
                        newPath
                    )
                ) {
                    Log.d(
                        "DownloadService",
                        "\n" +
                                "--------------patch success-----------------\n :" + newApk
                    )
                    installApk(newApk)
                }
            }

        }
    }

    private fun installApk(newPath: String) {
        // The authority is the package name plus ".provider", e.g. com.example.app gives
        // com.example.app.provider.
        val authority = AppInstaller.getAppPackageName() + ".provider"

        Log.d("CommonUtil", "$newPath --  $authority")
        AppInstaller.installApp(newPath, authority)
    }

    companion object Starter {
        /**
         * Uses the same "url" key that onHandleIntent reads; startService queues the intent for
         * the IntentService worker.
         */
        fun start(ctx: Context, url: String) {
            val intent = Intent(ctx, DownloadService::class.java)
            intent.putExtra("url", url)
            ctx.startService(intent)
        }
    }
}
