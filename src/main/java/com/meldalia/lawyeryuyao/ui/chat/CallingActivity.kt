/*
 * Shows an incoming voice or video consultation screen built from the extras that start puts in
 * the intent, and plays a ringtone asset while it is open. The screen closes in one of three ways:
 * an accept tap, a refuse tap, or a bus message. Each tap first hands the choice to
 * VideoChatPresenter.actions. Every way out ends in onDestroy, which releases the player.
 */
package com.meldalia.lawyeryuyao.ui.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import app.util.RxSchedulers
import com.meldalia.lawyermanager.frame.BaseTitleActivity
import com.meldalia.lawyermanager.utils.AssetUtils
import com.meldalia.lawyermanager.utils.MediaHelper
import com.meldalia.lawyeryuyao.R
import kotlinx.android.synthetic.main.activity_calling.*
import me.leon.rxbus.RxBus

class CallingActivity : BaseTitleActivity() {


    @SuppressLint("CheckResult")
    override fun initView() {
        // Null when the extra is missing, for example when the screen is launched without start.
        val location = intent.getStringExtra("location")
        val isVideo = intent.getBooleanExtra("isVideo", false)
        tvFromPlace.text = getString(R.string.su_text_from, location)
        tvType.text = getString(R.string.su_text_request_consult, if (isVideo) "视频" else "语音")

        tb.setTitle("${if (isVideo) "视频" else "语音"}咨询")

        // Playback starts with the screen and is released only in onDestroy, so each finish call
        // below also stops the ringtone.
        MediaHelper.getInstance().play(AssetUtils.openAssetFd(this, "forAlice.mp3"))


        addDisposable {
            RxBus.getInstance()
                .toFlowable(Msg::class.java)
                .compose(RxSchedulers.applyFlowableSchedulers()) //线程调度器
                .subscribe {
                    // Any Msg with code 1 closes this screen without an accept or refuse tap.
                    if (it.code == 1) {
                        finish()
                    }
                }
        }


        tvAccept.setOnClickListener {
            //接听
            VideoChatPresenter.actions.acceptCall()
            finish()
        }

        tvRefuse.setOnClickListener {
            //拒绝
            VideoChatPresenter.actions.refuseCall()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaHelper.getInstance().release()
    }


    companion object {
        fun start(context: Context?, isVideo: Boolean, location: String, timeOut: Int = 0) {
            // A null context makes start do nothing.
            context?.run {
                val intent = Intent(context, CallingActivity::class.java)
                intent.putExtra("location", location)
                intent.putExtra("isVideo", isVideo)
                intent.putExtra("timeOut", timeOut)
                // Needed because the caller's context may not be an Activity, and starting an
                // activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_calling
}
