/*
 * Runs a one-to-one voice or video consultation over the Agora RTC engine. initData reads the
 * channel, peer id and mode from the intent, builds the views and subscribes to RxBus events. Once
 * audio and camera permissions are granted, startCall creates the engine, configures video,
 * attaches the local preview and joins the channel. Engine callbacks hop to the UI thread to
 * attach the remote view, follow the peer's video mute or close when the peer leaves, while RxBus
 * messages switch the layout, prepend shared image links or close the screen. onDestroy reports
 * the call time, ends the signalling call and releases the engine, and App.inCall marks the active
 * call.
 */
package com.meldalia.lawyeryuyao.ui.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.chat.preview.GalleryActivity
import com.meldalia.lawyeryuyao.ui.evaluation.EvaluationNotesActivity
import com.meldalia.lawyermanager.dateformat.DateFormats
import com.meldalia.lawyermanager.dialog.NotesDialog
import com.meldalia.lawyermanager.frame.BaseActivity
import com.meldalia.lawyermanager.utils.StatusBarUtil
import com.meldalia.lawyermanager.utils.TimeFormatter
import com.meldalia.lawyermanager.utils.VolumeHelper
import com.meldalia.lawyermanager.utils.showToast
import app.signal.AgoraSignalManager
import app.signal.PeerInfo
import app.ui.adapter.BaseRecyclerAdapter
import app.ui.adapter.BaseViewHolder2
import app.util.FileLogger
import app.util.RxSchedulers
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_video_chat_view.*
import me.leon.devsuit.ext.setVisible
import me.leon.rxbus.RxBus
import org.json.JSONObject

class VideoChatActivity : BaseActivity() {

    private var channelName: String? = null
    private var remoteId: String? = null
    /**
     * Current mode. It starts from the intent extra, which defaults to video, and a type-0 message
     * can later set it to voice.
     */
    private var isVideo = false
    private var timerDisposable: Disposable? = null
    private var screenBrightness = 0
    /**
     * Image links shared during the call, newest first, because incoming links are inserted at
     * index 0.
     */
    private var imageList: ArrayList<String> = ArrayList()
    private var imageAdapter: BaseRecyclerAdapter<String>? = null
    private var rtcEngine: RtcEngine? = null
    private var videoPaused = true
    /**
     * Wall-clock start of the call, set in joinChannel. The on-screen timer and the duration
     * upload in onDestroy both measure from it.
     */
    private var callStartTime: Long = 0
    /**
     * Text typed in the notes dialog, which is handed to the evaluation screen when the call ends.
     */
    private var notes = ""

    /**
     * Agora delivers these callbacks on its own thread, so every callback that touches views posts
     * the work through runOnUiThread.
     */
    private var rtcEventHandler: IRtcEngineEventHandler? = object : IRtcEngineEventHandler() {

        // The remote view is attached only when the first remote frame has been decoded, not when
        // the user joins.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            FileLogger.debugWithTag(TAG, "5. onFirstRemoteVideoDecoded")
            runOnUiThread { setupRemoteVideo(uid) }
        }

        override fun onError(err: Int) {
            FileLogger.debugWithTag(TAG, " onError" + err)
            super.onError(err)
        }

        override fun onStreamPublished(url: String?, error: Int) {
            super.onStreamPublished(url, error)
            FileLogger.debugWithTag(TAG, " onError" + url!!)
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            FileLogger.debugWithTag(TAG, " onUserJoined" + uid)
        }

        // Any departure of the remote user ends the call for this side and leads to the evaluation
        // screen.
        override fun onUserOffline(uid: Int, reason: Int) {
            FileLogger.debugWithTag(TAG, "7. onUserOffline" + uid)
            runOnUiThread { onRemoteUserLeft() }
        }

        // A mute from the peer switches to the voice layout, and an unmute switches back. This is
        // ignored when the call is already in voice mode.
        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            FileLogger.debugWithTag(TAG, "7. onUserMuteVideo" + uid)
            if (isVideo) runOnUiThread { onRemoteVideoMuted(muted) }
        }
    }
    /**
     * Opens the evaluation screen with the notes and the presenter's call id, then finishes. The
     * actual teardown of the call happens in onDestroy.
     */
    private fun finishWithEvaluation() {
        FileLogger.debugWithTag(TAG, "挂断")
        EvaluationNotesActivity.start(this, false, null, notes, VideoChatPresenter.getCallId())
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_chat_view
    }

    /**
     * The order matters: the encoder is configured and the local preview attached before
     * joinChannel, so video is ready when the channel connects.
     */
    private fun startCall() {
        initAgoraEngine()
        // no engine without an app id: the screen is closing
        rtcEngine ?: return
        setupVideoProfile()
        if (isVideo) setupLocalVideo()
        joinChannel()
    }

    /**
     * Both subscriptions are registered through addDisposable. A false Boolean posted on the bus
     * closes the screen.
     */
    private fun subscribeEvents() {
        addDisposable {
            RxBus.getInstance().toFlowable(Boolean::class.java)
                .subscribe {
                    FileLogger.debugWithTag("RxBus2 Boolean", it.toString())
                    if (!it) finish()
                }
        }
        addDisposable {
            RxBus.getInstance().toFlowable(Msg::class.java)
                .compose(RxSchedulers.applyFlowableSchedulers())
                .subscribe {
                    val code = it.code
                    val data = it.data
                    // Code 2 carries a JSON string with an isVideo mode and an optional image
                    // link. Code 3 carries a Boolean, and false closes the screen.
                    when (code) {
                        2 -> {
                            val obj = JSONObject(data.toString())
                            // A missing isVideo key gives -100, which matches no branch, so only
                            // the image part of the message takes effect.
                            var video = obj.optInt("isVideo", -100)
                            val imageUrl = obj.optString("image")
                            when (video) {
                                0 -> {
                                    // 语音通话
                                    isVideo = false
                                    updateUiForMode(false)
                                }
                                // Type 2 shows the voice layout without changing isVideo, while
                                // type 3 restores the layout of the current mode.
                                2 -> {
                                    if (isVideo)
                                        updateUiForMode(false)
                                }
                                3 -> {
                                    updateUiForMode(isVideo)
                                }
                                -1 -> {
                                    // 结束
                                    showToast(this, "对方已挂断")
                                    finish()
                                }
                            }
                            // A new link goes to the top of the list. The adapter is refreshed so
                            // that existing labels renumber.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                imageList.add(0, imageUrl)
                                imageAdapter?.notifyDataSetChanged()
                            }
                            FileLogger.debugWithTag("RxBus2 VMsg", video.toString() + imageUrl)
                        }
                        3 -> {
                            if (data is Boolean && !data) finish()
                        }
                    }
                }
        }
    }

    private fun initViews() {
        rv.layoutManager = LinearLayoutManager(this)
        imageAdapter = object : BaseRecyclerAdapter<String>(imageList, android.R.layout.simple_list_item_1) {
            override fun bindItem(holder: BaseViewHolder2, data: String, position: Int) {
                val view = holder.getView(android.R.id.text1) as TextView
                // Labels count down from the list size. With three images, position 0 (the newest)
                // shows 图片资料3 and position 2 shows 图片资料1.
                view.text = "图片资料${imageList.size - position}"
                view.textSize = 12f
                view.setTextColor(Color.WHITE)
                // The gallery receives the whole list and the tapped index, so it can page through
                // all shared images.
                view.setOnClickListener { GalleryActivity.open(this@VideoChatActivity,  position, imageList) }
            }
        }
        rv.adapter = imageAdapter
        tv_hand_free.setOnClickListener(this::onClicked)
        tv_time.setOnClickListener(this::onClicked)
        iv_hang_up.setOnClickListener(this::onClicked)
    }

    private fun initAgoraEngine() {
        // Without an app id no engine is created. The screen finishes and rtcEngine stays null,
        // which startCall checks.
        if (DateFormats.appId().isEmpty()) {
            showToast(this, "系统繁忙,请稍后再试")
            finish()
            return
        }
        FileLogger.debugWithTag("AppId", DateFormats.appId())
        // A failed engine creation is logged and then rethrown as a RuntimeException, so the app
        // stops instead of continuing without an engine.
        try {
            rtcEngine = RtcEngine.create(applicationContext, DateFormats.appId(), rtcEventHandler)
            FileLogger.debugWithTag(TAG, "1. initializeAgoraEngine")
        } catch (e: Exception) {
            FileLogger.error(TAG, Log.getStackTraceString(e))
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }
    }

    private fun joinChannel() {
        FileLogger.debugWithTag(TAG, "4. joinChannel")
        // Joins with no token and uid 0, which in Agora lets the SDK assign this user's id.
        rtcEngine!!.joinChannel(null, channelName, null, 0)
        callStartTime = System.currentTimeMillis()
        // Each tick recomputes the elapsed time from callStartTime instead of counting ticks, so
        // the display follows the wall clock.
        timerDisposable = RxSchedulers.intervalSeconds(1, Integer.MAX_VALUE)
            .subscribe({
                tv_time.text = getString(R.string.calling_time_format,
                    TimeFormatter.formatDuration(System.currentTimeMillis() - callStartTime))
            }, { it.printStackTrace() })
    }

    /**
     * Also clears App.inCall, so leaving the channel and the flag always go together.
     */
    private fun leaveChannel() {
        FileLogger.debugWithTag(TAG, "6. leaveChannel")
        rtcEngine?.leaveChannel()
        App.inCall = false
    }

    private fun onRemoteUserLeft() {
        FileLogger.debugWithTag(TAG, "7. onRemoteUserLeft")
        // The remote surface is removed before finishing so that no view stays bound to the
        // departing stream.
        remote_video_view_container.removeAllViews()
        finishWithEvaluation()
    }

    private fun setupLocalVideo() {
        FileLogger.debugWithTag(TAG, " Step 3 setupLocalVideo")
        // The preview is drawn as a media overlay so that it appears above the remote surface.
        val surfaceView = RtcEngine.CreateRendererView(baseContext)
        surfaceView.setZOrderMediaOverlay(true)
        local_video_view_container.addView(surfaceView)
        rtcEngine!!.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
    }

    private fun setupVideoProfile() {
        FileLogger.debugWithTag(TAG, "2. setupVideoProfile")
        // Video is enabled only in video mode, but the encoder profile (640x360, 15 fps, fixed
        // portrait) is set in both modes.
        if (isVideo) {
            rtcEngine!!.enableVideo()
        }
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        rtcEngine!!.setVideoEncoderConfiguration(configuration)
    }

    /**
     * Sets the volume to half the maximum, rounded half up: a maximum of 15 gives 15 × 0.5 + 0.5 =
     * 8, and a maximum of 7 gives 4.
     */
    private fun setHalfVolume() {
        val maxVolume = VolumeHelper.maxVolume
        screenBrightness = maxVolume
        val newVolume = maxVolume * 0.5 + 0.5
        VolumeHelper.setVolume(this, newVolume.toInt())
        val volume = VolumeHelper.currentVolume * 100 / maxVolume
        val result = volume * 255 / 100
    }

    override fun initData() {
        StatusBarUtil.clearLightStatusBar(this)
        StatusBarUtil.setTransparentStatusBar(this)
        tvNotes.setOnClickListener {
            val dialog = NotesDialog.newInstance(notes)
            dialog.setListener(object : NotesDialog.NoteSaveListener {
                override fun onNoteSaved(newNotes: String) {
                    notes = newNotes
                }
            })
            dialog.show(supportFragmentManager, "notes")
        }
        // The list is replaced before initViews, so the adapter built there is bound to this list
        // instance.
        imageList = ArrayList()
        channelName = intent.getStringExtra("channel")
        remoteId = intent.getStringExtra("remoteId")
        isVideo = intent.getBooleanExtra("isVideo", true)
        // The presenter's peer account is cleared and a code-1 message announces on the bus that a
        // chat is running.
        VideoChatPresenter.actions.setPeerAccount("")
        RxBus.getInstance().post(Msg(1, "chatting"))
        initViews()
        updateUiForMode(isVideo)
        subscribeEvents()
        // The camera is checked only when audio is already granted. A request that has to ask
        // first continues in onRequestPermissionsResult.
        if (checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, 0x16) && checkAndRequestPermission(Manifest.permission.CAMERA, 0x17)) {
            startCall()
        }
        setHalfVolume()
        // inCall is set to true only here. leaveChannel and onDestroy both reset it to
        // false.
        App.inCall = true
    }

    override fun onDestroy() {
        // The duration is uploaded from callStartTime to now, before the rest of the teardown.
        VideoChatPresenter.actions.uploadChatTime(callStartTime, System.currentTimeMillis())
        timerDisposable?.dispose()
        AgoraSignalManager.getInstance().endCall(PeerInfo(channelName, remoteId.toString()))
        App.inCall = false
        // leaveChannel must run before RtcEngine.destroy. Nulling the engine and handler makes
        // later calls such as onClicked do nothing.
        if (rtcEngine != null) {
            leaveChannel()
            RtcEngine.destroy()
            rtcEngine = null
            rtcEventHandler = null
        }
        super.onDestroy()
    }

    /**
     * Each denial shows a toast and closes the screen. An audio grant goes on to the camera check,
     * and a camera grant starts the call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        FileLogger.info(TAG, "onRequestPermissionsResult " + grantResults.getOrNull(0) + " " + requestCode)

        when (requestCode) {
            0x16 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAndRequestPermission(Manifest.permission.CAMERA, 0x17)
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO)
                    finish()
                }
            }

            0x17 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCall()
                } else {
                    showLongToast("No permission for " + Manifest.permission.CAMERA)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!videoPaused && isVideo) {
            rtcEngine?.enableVideo()
            videoPaused = true
        }
    }

    private fun showLongToast(message: String) {
        runOnUiThread { Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show() }
    }

    private fun setupRemoteVideo(uid: Int) {
        FileLogger.debugWithTag(TAG, "5. setupRemoteVideo")
        // Only the first remote stream gets a view. Later decodes return early once the container
        // has a child.
        if (remote_video_view_container.childCount >= 1) {
            return
        }
        FileLogger.debugWithTag(TAG, "5. setupRemoteVideo not full")
        val surfaceView = RtcEngine.CreateRendererView(baseContext)
        remote_video_view_container.addView(surfaceView)
        rtcEngine?.setupRemoteVideo(VideoCanvas(surfaceView, 3, uid))
        // The uid is stored on the view as its tag, which ties the surface to its stream.
        surfaceView.tag = uid
    }

    /**
     * The video layout shows the notes button and the self view and hides the centre hint; voice
     * mode does the opposite. The first remote child, when it is a SurfaceView, follows the same
     * mode.
     */
    private fun updateUiForMode(isVideo: Boolean) {
        tvTitle.text = if (isVideo) "视频咨询" else "语音咨询"
        local_video_view_container.setVisible(isVideo)
        video_me.setVisible(isVideo)
        ll_center_hint.visibility = View.GONE
        if (isVideo) {
            tvNotes.visibility = View.VISIBLE
            video_me.visibility = View.VISIBLE
            ll_center_hint.visibility = View.GONE
        } else {
            tvNotes.visibility = View.GONE
            video_me.visibility = View.GONE
            ll_center_hint.visibility = View.VISIBLE
        }
        val surfaceView = remote_video_view_container.getChildAt(0)
        if (surfaceView != null && surfaceView is SurfaceView) {
            surfaceView.visibility = if (isVideo) View.VISIBLE else View.GONE
        }
    }

    private fun onRemoteVideoMuted(muted: Boolean) {
        FileLogger.debugWithTag(TAG, "10. onRemoteUserVideoMuted$muted")
        updateUiForMode(!muted)
    }

    /**
     * Clicks on any other registered view match no branch and do nothing.
     */
    private fun onClicked(view: View) {
        when (view.id) {
            R.id.iv_hang_up -> finishWithEvaluation()
            // 免提 switches the speakerphone; the button shows it as selected while it is on.
            R.id.tv_hand_free -> rtcEngine?.let {
                it.setEnableSpeakerphone(!it.isSpeakerphoneEnabled)
                view.isSelected = it.isSpeakerphoneEnabled
            }
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts a request, whose
     * answer arrives with the same code.
     */
    private fun checkAndRequestPermission(permission: String, code: Int): Boolean {
        FileLogger.info(TAG, "checkSelfPermission " + permission + " " + code)
        return if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), code)
            false
        } else
            true
    }

    companion object {

        private val TAG: String = VideoChatActivity::class.java.simpleName

        /**
         * Passes the channel, the mode and the peer id as the extras that initData reads. The
         * opening animation is suppressed only when the caller is an Activity.
         */
        fun start(context: Context, isVideo: Boolean, channel: String, remoteId: String) {
            val intent = Intent(context, VideoChatActivity::class.java)
            intent.putExtra("channel", channel)
            intent.putExtra("isVideo", isVideo)
            intent.putExtra("remoteId", remoteId)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }
}
