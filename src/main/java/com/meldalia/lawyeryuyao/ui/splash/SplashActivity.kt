/*
 * Shows a full-screen splash, gets the runtime permissions the app needs, then routes to the next
 * screen. onCreate starts the permission request and restores a stored user with a positive id
 * into App, binding its push alias. enterApp runs only once every permission is granted. Without a
 * network it closes the app. Otherwise it fetches the video chat app id and, when the timer fires,
 * opens the main screen or the guide depending on a stored flag, then finishes.
 */
package com.meldalia.lawyeryuyao.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.WindowManager
import app.util.logInfo
import app.util.rxTimer
import com.meldalia.lawyermanager.bean.user
import com.meldalia.lawyermanager.utils.showLongToast
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.chat.VideoChatPresenter
import com.meldalia.lawyeryuyao.ui.guide.GuideActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import me.leon.devsuit.android.NetworkUtils
import me.leon.devsuit.android.SPUtils

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        requestPermissions()
        // Ids of zero or below count as no logged-in user and leave App.housekeeperLawyer
        // untouched.
        user()?.run {
                if (id > 0){
                        App.housekeeperLawyer = this
                        App.ctx.bindJpushAlias()
                }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        val permissions = arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
        )
        // RxPermissions emits one combined result that is true only when all four permissions are
        // granted.
        RxPermissions(this)
                .request(*permissions)
                .subscribe({ granted ->
                        if (granted) {
                                logInfo("RxPermissions", "All requested permissions are granted")
                                enterApp()
                        } else if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
                                // at least one permission is denied and may still be asked for: ask again
                                requestPermissions()
                        } else {
                                // denied for good: asking again would be refused at once, without end
                                showLongToast(this, "请在设置中允许所需权限后再试")
                                finish()
                        }
                }, { Log.d("LeonLogger", Log.getStackTraceString(it)) })
    }


    @SuppressLint("CheckResult")
    private fun enterApp() {
        if (NetworkUtils.isConnected()) {

                // Called only when connected, ahead of the routing timer.
                VideoChatPresenter.actions.fetchAppId()

                rxTimer(1000)
                        .subscribe {
                                // The flag defaults to false, so a fresh install goes to the
                                // guide; when true, the main screen gets the stored lawyer's
                                // lawyerType, or 2 when App holds no lawyer.
                                if (SPUtils.getInstance().getBoolean("login_first", false)) {
                                        MainActivity.start(this, App.housekeeperLawyer?.lawyerType ?: 2)

                                } else {

                                        GuideActivity.GuideNavigator.start(this)
                                }

                                // Finishing after starting the next screen removes the splash from
                                // the back stack.
                                finish()
                        }

        } else {
                // No retry is offered: the splash closes and the app must be launched again once
                // connected.
                showLongToast(this, "当前设备未连接网络,请连接网络后再试")
                finish()
        }
    }
}
