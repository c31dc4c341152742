/*
 * Connects the Agora signalling client to the call screens. The constructor keeps a weak reference
 * to the activity and listens for Boolean events on RxBus. call() registers the signalling
 * callback and logs in unless the client is already logged in and online. An incoming invite is
 * refused if a call is already in progress, another invite is pending or the lawyer has video chat
 * off; otherwise its channel, peer, uid and extra are stored in shared companion state and
 * CallingActivity opens. A later true Boolean event accepts that invite through acceptCall, which
 * opens VideoChatActivity.
 */
package com.meldalia.lawyeryuyao.ui.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import app.signal.AgoraSignalManager
import app.signal.SignalCallback
import app.util.FileLogger
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.AppIdBean
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.dateformat.DateFormats
import com.meldalia.lawyermanager.utils.ScreenWaker
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest
import me.leon.rxbus.RxBus
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class VideoChatPresenter(activity: AppCompatActivity) {
    /**
     * Companion state holds at most one pending invite and is shared by every presenter instance
     * and the static actions.
     */
    companion object actions {
        private var channelId: String = ""
        private var peerAccount: String = ""
        private var callStartTime: Long = 0
        /**
         * Each new presenter replaces this reference in init. acceptCall and onInviteReceived
         * dereference it with !!, so the activity must still be alive.
         */
        private var activityRef: WeakReference<Activity>? = null
        /**
         * True from the moment an invite is taken until it is accepted, refused or ended. While
         * true, new invites are refused as busy.
         */
        private var calling = false
        private var peerUid: Int = 0
        private var extra = ""
        private var video = true
        private var callId: String? = null
        private var timeout: Int = 0

        /**
         * Uses the channel, peer, uid and extra saved by onInviteReceived, so it only makes sense
         * after an invite has been recorded. peerAccount is kept, so later end callbacks still
         * match this peer.
         */
        fun acceptCall() {
            AgoraSignalManager.getInstance().acceptInvite(channelId, peerAccount, peerUid, extra)
            Log.d("VideoChatPresenter", "accept start")
            VideoChatActivity.start(activityRef!!.get()!!, video, channelId, peerAccount)
            calling = false
        }

        fun setPeerAccount(account: String) {
            peerAccount = account
        }

        fun setCallId(id: String?) {
            callId = id
        }

        fun getCallId() : String?{
            return callId
        }

        fun setTimeout(value: Int) {
            timeout = value
        }

        fun getTimeout(): Int {
            return timeout
        }

        @SuppressLint("CheckResult")
        fun fetchAppId() {
            // Maps the response to its appId. The signal manager is updated only when that value
            // differs from the stored one. Errors are only printed.
            NetRequest.get("https://service.example:9091/agorakey/appId",HttpParams(),AppIdBean::class.java).map {
                it.appId
            }.subscribe ({
                if (DateFormats.instance.getAppId() == it){
                    return@subscribe
                }
                DateFormats.instance.setAppId(it!!)
                AgoraSignalManager.getInstance().updateAppId(App.housekeeperLawyer?.id.toString(), it)
            },{
                it.printStackTrace()
            })
        }

        /**
         * Clearing peerAccount makes the end callbacks ignore this peer and stops
         * subscribeCallingState from accepting the call.
         */
        fun refuseCall() {
            Log.d("VideoChatPresenter", "refuse start" + channelId + "-- " + peerAccount + "-- " + peerUid + extra)
            AgoraSignalManager.getInstance().refuseInvite(channelId, peerAccount, peerUid, extra)
            peerAccount = ""
            calling = false
        }

        @SuppressLint("CheckResult")
        fun uploadChatTime(beginTime: Long,endTime: Long){
            // relatedId is the callId parsed from the last invite's extra. It is an empty string
            // if that JSON had no relatedId.
            NetRequest.postJson("https://service.example:9091/housekeeper/yuyao/video/updateByRelatedId",
                mapOf(
                    "consultationBeginTime" to beginTime,
                    "consultationEndTime" to endTime,
                    "relatedId" to callId
                ).toJson(),
                RequestHeaders.buildHeaders(),
                BaseBean::class.java
            ).subscribe({
                // Only code 0 counts as success. Either outcome is just logged.
                if (it.code==0)
                    FileLogger.debug("uploadChatTime success")
                else
                    FileLogger.debug("uploadChatTime err ${it.msg}")
            },{
                FileLogger.error("VideoChatPresenter", it.message)
            })
        }
    }

    /**
     * Set by onLoginSuccess and cleared by onError, onLoginFailed and onLogout. call() skips
     * logging in only when this is true and the manager also reports online.
     */
    private var loggedIn: Boolean = false
    private val callback = object : SignalCallback() {
        override fun onError(code: String, status: Int, detail: String) {
            loggedIn = false
            FileLogger.info("VideoChatPresenter","错误 :$code s1:$detail")

        }

        override fun onInviteEndByMyself(channelID: String, account: String, uid: Int) {
            // End events for any account other than the pending peer are ignored.
            if (!TextUtils.equals(peerAccount, account)) {
                return
            }
            peerAccount = ""
            calling = false
            FileLogger.debugWithTag("VideoChatPresenter","$channelID ----  me end  ----at time : ")
            super.onInviteEndByMyself(channelID, account, uid)
        }

        override fun onInviteEndByPeer(channelID: String, account: String, uid: Int, extra: String) {
            if (!TextUtils.equals(account, peerAccount)) {
                return
            }
            peerAccount = ""
            calling = false
            // Lets subscribers know the peer hung up, using code 1.
            RxBus.getInstance().post(Msg(1, "onInviteEndByPeer"))
            super.onInviteEndByPeer(channelID, account, uid, extra)
        }

        override fun onInviteMsg(channelID: String, account: String, uid: Int, msgType: String, msgData: String, extra: String) {
            super.onInviteMsg(channelID, account, uid, msgType, msgData, extra)
            FileLogger.debugWithTag("VideoChatPresenter","$account ----  onInviteMsg---- : $msgData")
        }

        @SuppressLint("CheckResult")
        override fun onInviteReceived(channelID: String, account: String, uid: Int, extra: String) {
            super.onInviteReceived(channelID, account, uid, extra)
            FileLogger.debugWithTag("VideoChatPresenter","$account ----  onInviteReceived---- : ")
            // An ongoing call is checked first, so the invite is refused before the pending-invite
            // and video-state checks run.
            if (App.inCall) {
                FileLogger.debugWithTag("VideoChatPresenter","$account ----  onInviteReceived---- chatting refuse  ")
                AgoraSignalManager.getInstance().refuseInvite(channelID, account, uid, extra)
                return
            }

            // Reject when another call is pending or the lawyer does not accept video calls
            if (calling  || App.housekeeperLawyer?.videoChatState!=true ) {
                FileLogger.debugWithTag("VideoChatPresenter","$account ----  onInviteReceived---- busy reject  ")
                AgoraSignalManager.getInstance().refuseInvite(channelID, account, uid, extra)
                return
            }

            // Marked busy before the payload is parsed, so a second invite arriving now is
            // refused.
            calling = true
            ScreenWaker.wakeScreen()
            channelId = channelID
            peerAccount = account
            peerUid = uid
            VideoChatPresenter.extra = extra
            Log.d("VideoChatPresenter", "onInviteReceived" + channelId + "-- " + peerAccount + "-- " + peerUid + VideoChatPresenter.extra)

            // If extra is not valid JSON, the exception is swallowed: the invite stays recorded
            // and calling stays true, but no screen opens.
            try {
                val jo = JSONObject(extra)
                // Example: {"isVideo":1,"timeout":30} gives video true and timeout 30. A missing
                // relatedId becomes "" and a missing location becomes the default.
                video = jo.optInt("isVideo") == 1
                setCallId(jo.optString("relatedId"))
                setTimeout(jo.optInt("timeout"))
                var location = jo.optString("location","未知")
                Log.d("VideoChatPresenter", "${getCallId()}  ${getTimeout()}")
                CallingActivity.start(activityRef!!.get(), video, location)
            } catch (e: JSONException) {
            }
        }

        override fun onLoginFailed(status: Int) {
            loggedIn = false
            FileLogger.info("VideoChatPresenter","登录失败 $status")
            // The toast runs on the UI thread and only for status 201. If the activity is gone,
            // nothing runs.
            activityRef?.get()?.runOnUiThread {
                if (status == 201) {
                    Toast.makeText(App.ctx, "登录失败", Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun onLoginSuccess(uid: Int, fd: Int) {
            super.onLoginSuccess(uid, fd)
            FileLogger.info("VideoChatPresenter","登录成功 $uid")
            loggedIn = true
        }


        override fun onLogout(status: Int) {
            FileLogger.debugWithTag("VideoChatPresenter"," ----  onLogout---- : ")
            loggedIn = false
            super.onLogout(status)
        }

        override fun onMessageInstantReceive(account: String, uid: Int, msg: String) {
            FileLogger.debugWithTag("VideoChatPresenter","$account ----  onMessageInstantReceive---- : $msg")
            // Forwards the raw message text to subscribers with code 2.
            RxBus.getInstance().post(Msg(2, msg))
            super.onMessageInstantReceive(account, uid, msg)
        }

        override fun onMessageSendSuccess(messageID: String) {
            FileLogger.debugWithTag("VideoChatPresenter","$messageID ----   msg send success---- : ")
            super.onMessageSendSuccess(messageID)
        }
    }

    /**
     * The callback is registered on every call so this instance's handler is the one in use, even
     * when login is skipped. The account is passed to login unchanged.
     */
    fun call(account: String?) {
        registerCallback()

        if (loggedIn && AgoraSignalManager.getInstance().isOnline) {
            return
        }

        AgoraSignalManager.getInstance().login(account)
    }

    private fun registerCallback() {
        AgoraSignalManager.getInstance().setCallback(callback)
    }

    @SuppressLint("CheckResult")
    fun subscribeCallingState() {
        // Only true values act; a true value accepts the pending invite if there is one.
        RxBus.getInstance().toFlowable(Boolean::class.java)
            .subscribe { t ->
                if (t) {
                    Log.d("VideoChatPresenter", "callback $t")
                    if (!TextUtils.isEmpty(peerAccount)) {
                        Log.d("VideoChatPresenter", "callback2 $t")
                        // accept the pending call at most once every 4 seconds
                        if ((System.currentTimeMillis() - callStartTime) > 4000) {
                            // callStartTime starts at 0, so the first true always accepts. A
                            // second true 3000 ms later fails the 4000 ms check and is ignored.
                            callStartTime = System.currentTimeMillis()
                            acceptCall()
                        }
                    }
                }
            }
    }


    /**
     * The activity reference is stored before subscribing, because an early event can lead to
     * acceptCall reading it.
     */
    init {
        activityRef = WeakReference(activity)
        subscribeCallingState()
    }


}
