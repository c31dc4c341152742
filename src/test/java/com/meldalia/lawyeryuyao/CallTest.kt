/*
 * Drives the lawyer app end to end under Robolectric through the shared phone harness and
 * StubServer: staying online for signaling, an invite ringing, refusing or accepting it, the call
 * screen, notes after the call, and the consultations tab. Caller events are injected by running
 * the app's registered invite callback on a single-thread executor, and the app's answers are read
 * back from AgoraAPIOnlySignal.relayed. The @Before hook resets static signaling and call state
 * that survives between tests, and the @After hook drops RxJava scheduler hooks. Tests run in name
 * order, and all but the first begin from start().
 */
package com.meldalia.lawyeryuyao

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.speech.SpeechRecognizer
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.signal.AgoraSignalManager
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.dateformat.DateFormats
import com.meldalia.lawyermanager.dialog.NotesDialog
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.chat.CallingActivity
import com.meldalia.lawyeryuyao.ui.chat.VideoChatActivity
import com.meldalia.lawyeryuyao.ui.chat.VideoChatPresenter
import com.meldalia.lawyeryuyao.ui.chat.preview.GalleryActivity
import com.meldalia.lawyeryuyao.ui.evaluation.EvaluationNotesActivity
import com.meldalia.lawyeryuyao.ui.messages.MessageTabsFragment
import com.meldalia.lawyeryuyao.ui.msg.videochat.VideoChatFragment
import io.agora.AgoraAPIOnlySignal
import io.agora.IAgoraAPI
import io.agora.rtc.RtcEngine
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import me.leon.devsuit.android.SPUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import server.StubServer
import org.junit.runners.MethodSorters
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Online for calls, the incoming call, the call itself, its notes and the consultations tab. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CallTest : AppTest() {
    /**
     * Every simulated caller sends this payload; the ringing screen reads its location and
     * isVideo, and the refuse and accept relay lines end with it verbatim, which is why assertions
     * compare against "$invite".
     */
    private val invite = """{"isVideo":1,"relatedId":"v-1003","timeout":30,"location":"城南街道"}"""
    private val service = Executors.newSingleThreadExecutor()

    /** The signaling stand-in and the call state live in statics that outlive a test: each starts offline and idle. */
    @Before
    fun idle() {
        // The reflection runs only if the singleton exists (the ?.let), so the first test, before
        // anything has created it, skips it.
        AgoraAPIOnlySignal::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)?.let {
            AgoraAPIOnlySignal::class.java.getDeclaredField("account").apply { isAccessible = true }.set(it, null)
        }
        // With the callback gone, a later non-null check proves the app registered a new one in
        // this test.
        AgoraAPIOnlySignal.callback = null
        // Cleared so relayed.last() can only be an answer produced by the current test.
        AgoraAPIOnlySignal.relayed.clear()
        // The presenter keeps its current call in these two static fields; both go back to "no
        // call" values.
        for ((name, value) in listOf("calling" to false, "peerAccount" to "")) {
            VideoChatPresenter::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // callShowsVideoVoiceImagesAndNotesUntilTheLawyerHangsUp asserts this flag is false after
        // hanging up, so it must not start true.
        App.inCall = false
        // Destroys any engine left by an earlier test's call.
        RtcEngine.destroy()
    }

    /**
     * Undoes the computation scheduler handler the first test installs; otherwise later tests
     * would run their timers on a TestScheduler nothing advances.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    /** Signed in as the app stores the lawyer after login (seed lawyer 1, video switch on), past the guide. */
    private fun start(): Activity {
        phone.grantAll()
        SPUtils.getInstance().put("login_first", true)
        SPUtils.getInstance().put("has_show_privacy", true)
        // videoConsultSwitch 1 is the value under which invites ring;
        // refusesInvitesWhileBusyOrWithTheVideoSwitchOff changes it to 2 to see them refused.
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001", name = "张明", videoConsultSwitch = 1).save()
        return phone.launch()
    }

    /** The caller's side: the signaling service delivers on its own thread. */
    private fun caller(block: IAgoraAPI.ICallBack.() -> Unit) {
        // get() blocks until the callback has run on the executor thread, and the !! fails at once
        // if the app never registered one; settle(800) then lets the main thread handle what the
        // callback posted before the test looks.
        service.submit { AgoraAPIOnlySignal.callback!!.block() }.get()
        phone.settle(800)
    }

    /**
     * Reads what the app stored by asking the server directly, not through the app.
     */
    private fun api(path: String) = URL("https://service.example:9091/housekeeper/yuyao/$path").readText()

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * The casts make the helper fail if accepting does not open the call screen.
     */
    private fun ringAndAccept(): VideoChatActivity {
        caller { onInviteReceived("ch-1", "user-9", 0, invite) }
        phone.click(phone.top.view(R.id.tvAccept))
        return phone.top as VideoChatActivity
    }

    @Test
    fun aSignedInLawyerStaysOnlineForCalls() {
        // Heartbeat timers on the computation scheduler now advance only when pass() moves this
        // clock.
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        // Blanking the id first means the equality below holds only if the app loaded it again
        // during launch.
        DateFormats.setAppId("")
        phone.grantAll()
        SPUtils.getInstance().put("login_first", true)
        SPUtils.getInstance().put("has_show_privacy", true)
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001", videoConsultSwitch = 1).save()
        phone.launch(0)
        // Moves virtual time in 500 ms slices with a short settle after each; ms / 500 truncates,
        // so pass(20000) is 40 slices and any value under 500 does nothing.
        fun pass(ms: Long) = repeat((ms / 500).toInt()) { time.advanceTimeBy(500, TimeUnit.MILLISECONDS); phone.settle(30) }
        pass(3000)
        assertTrue(phone.top is MainActivity)
        assertEquals("stub-agora-app-id", DateFormats.appId())
        assertTrue(AgoraSignalManager.getInstance().isOnline)
        assertNotNull("the app listens for invites", AgoraAPIOnlySignal.callback)

        // the connection drops: the next beat, 30 s after the last, logs in again
        AgoraAPIOnlySignal::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null).let {
            // Without ?. here: the app is online by now, so the instance must exist.
            AgoraAPIOnlySignal::class.java.getDeclaredField("account").apply { isAccessible = true }.set(it, null)
        }
        pass(20000)
        // 20 s after the drop no beat has fired yet, so the cleared account reads as offline;
        // another 10 s reaches the beat.
        assertFalse(AgoraSignalManager.getInstance().isOnline)
        pass(10000)
        assertTrue(AgoraSignalManager.getInstance().isOnline)
    }

    @Test
    fun anIncomingCallRingsAndTheCallerCancellingClosesIt() {
        start()
        val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // With the screen off, the ringing screen has to take a wake lock, which is checked below.
        shadowOf(power).turnScreenOn(false)
        caller { onInviteReceived("ch-1", "user-9", 0, invite) }
        val ringing = phone.top as CallingActivity
        assertEquals("来自城南街道", ringing.view<TextView>(R.id.tvFromPlace).text.toString())
        assertEquals("请求视频咨询", ringing.view<TextView>(R.id.tvType).text.toString())
        assertNotNull("the screen was woken", ShadowPowerManager.getLatestWakeLock())

        // Cancelling on the same channel and account closes the ringing screen and returns to
        // MainActivity.
        caller { onInviteEndByPeer("ch-1", "user-9", 0, "") }
        assertTrue(phone.top is MainActivity)
    }

    @Test
    fun answeringOpensTheCallAndRefusingClosesIt() {
        start()
        caller { onInviteReceived("ch-1", "user-9", 0, invite) }
        phone.click(phone.top.view(R.id.tvRefuse))
        assertTrue(phone.top is MainActivity)
        // The relayed refusal carries channel, account, uid and the full invite, in that order.
        assertEquals("refuse ch-1 user-9 0 $invite", AgoraAPIOnlySignal.relayed.last())

        // A second invite after the refusal rings and is accepted, so refusing left the app idle.
        ringAndAccept()
        assertEquals("accept ch-1 user-9 0 $invite", AgoraAPIOnlySignal.relayed.last())
    }

    @Test
    fun callShowsVideoVoiceImagesAndNotesUntilTheLawyerHangsUp() {
        start()
        val call = ringAndAccept()
        val engine = RtcEngine::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(null)
        // The engine joined the channel named in the invite.
        assertEquals("ch-1", RtcEngine::class.java.getDeclaredField("channel").apply { isAccessible = true }.get(engine))
        phone.settle(1500)
        // Only the prefix is matched, leaving the last seconds digit free, since settle timing can
        // vary.
        assertTrue(call.view<TextView>(R.id.tv_time).text.startsWith("通话时长 00:00:0"))
        assertEquals(1, call.view<FrameLayout>(R.id.local_video_view_container).childCount)
        // Remote uid 7 joins and its first frame decodes, which is what adds its view to the
        // remote container.
        RtcEngine.handler.onUserJoined(7, 0)
        RtcEngine.handler.onFirstRemoteVideoDecoded(7, 640, 360, 0)
        phone.settle(300)
        assertEquals(1, call.view<FrameLayout>(R.id.remote_video_view_container).childCount)
        phone.click(call.view(R.id.tv_hand_free))
        // Hands-free must change both the button's selected state and the engine's speakerphone.
        assertTrue(call.view<TextView>(R.id.tv_hand_free).isSelected && (engine as RtcEngine).isSpeakerphoneEnabled)

        // the caller switches to voice and sends two images
        caller { onMessageInstantReceive("user-9", 0, """{"isVideo":0}""") }
        assertEquals("语音咨询", call.view<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, call.view<View>(R.id.ll_center_hint).visibility)
        // An isVideo of 0 turns the screen into voice mode: new title, centre hint shown, local
        // video hidden.
        assertEquals(View.GONE, call.view<View>(R.id.local_video_view_container).visibility)
        caller { onMessageInstantReceive("user-9", 0, """{"image":"https://example-bucket.oss-cn-hangzhou.aliyuncs.com/a.png"}""") }
        caller { onMessageInstantReceive("user-9", 0, """{"image":"https://example-bucket.oss-cn-hangzhou.aliyuncs.com/b.png"}""") }
        val rv = call.view<RecyclerView>(R.id.rv)
        // Child 0 is a header carrying the image count (2 here); child 1 is the first image, which
        // opens the gallery.
        assertEquals("图片资料2", (rv.getChildAt(0) as TextView).text.toString())
        phone.click(rv.getChildAt(1))
        assertTrue(phone.top is GalleryActivity)
        phone.click(phone.top.view(R.id.btn_close))
        // assertSame checks that closing the gallery returns to the very same call instance, not a
        // new one.
        assertSame(call, phone.top)

        // notes, then the lawyer hangs up
        phone.click(call.view(R.id.tvNotes))
        // The notes dialog is found by its "notes" tag.
        val notes = call.supportFragmentManager.findFragmentByTag("notes") as NotesDialog
        notes.etNotes.setText("劳动合同到期未续签")
        phone.leaveAndReturn()   // the typed note is still there after a trip out of the app
        phone.click(notes.dialog!!.findViewById(R.id.btnSave))
        phone.click(call.view(R.id.iv_hang_up))
        assertTrue(phone.top is EvaluationNotesActivity)
        // The note saved in the dialog carries over to the post-call screen.
        assertEquals("劳动合同到期未续签", phone.top.view<EditText>(R.id.etNotes).text.toString())
        assertEquals("end ch-1 user-9 0", AgoraAPIOnlySignal.relayed.last())
        phone.settle(1000)
        // Cuts the list answer from "v-1003" to the record's first "}" and checks that this call's
        // record has status 1; the fragment is the assertion message so a failure prints it.
        val v1003 = api("video/selectByCondition?lawyerId=1&pageSize=10&pageStart=1").substringAfter("v-1003")
        assertTrue(v1003, v1003.substringBefore("}").contains("\"status\":1"))
        assertFalse(App.inCall)
    }

    @Test
    fun callWithoutAnAppIdCloses() {
        start()
        caller { onInviteReceived("ch-1", "user-9", 0, invite) }
        val id = DateFormats.appId()
        // Blanked only around the accept tap and restored right after, so the app id is back for
        // later tests.
        DateFormats.setAppId("")
        phone.click(phone.top.view(R.id.tvAccept))
        DateFormats.setAppId(id)
        assertEquals("系统繁忙,请稍后再试", phone.toast())
        assertFalse(phone.top is VideoChatActivity)
    }

    @Test
    fun callEndsWhenTheCallerHangsUp() {
        start()
        ringAndAccept()
        RtcEngine.handler.onUserJoined(7, 0)
        // The remote user leaving is enough to end the call from the lawyer's side, relaying
        // "end".
        RtcEngine.handler.onUserOffline(7, 0)
        phone.settle(1000)
        assertTrue(phone.top is EvaluationNotesActivity)
        assertEquals("end ch-1 user-9 0", AgoraAPIOnlySignal.relayed.last())
    }

    @Test
    fun consultationNotesAreSaved() {
        start()
        ringAndAccept()
        phone.click(phone.top.view(R.id.iv_hang_up))
        val notes = phone.top as EvaluationNotesActivity
        phone.click(notes.view(R.id.llNoLaw))
        notes.view<EditText>(R.id.etNotes).setText("咨询宠物饲养")
        // hold to talk: the recognised speech is added to the notes
        val voice = notes.view<View>(R.id.ivVoice)
        val t = SystemClock.uptimeMillis()
        // DOWN and UP 900 ms apart form a hold on the voice button.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The recognised word is appended to the typed text with no separator, giving the
        // concatenation asserted below.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("纠纷"))
        })
        phone.settle(300)
        assertEquals("咨询宠物饲养纠纷", notes.view<EditText>(R.id.etNotes).text.toString())
        phone.click(notes.view(R.id.iv_right))
        assertEquals("提交成功", phone.toast())
        assertTrue(phone.top is MainActivity)
        val saved = api("videonote/selectByRelatedId?relatedId=v-1003")
        // The saved note holds the combined text and tag 1.
        assertTrue(saved, saved.contains("咨询宠物饲养纠纷") && saved.contains("\"tag\":1"))
    }

    @Test
    fun consultationsTabPagesAndEditsNotes() {
        val main = start() as MainActivity
        val tabs = main.supportFragmentManager.fragments.filterIsInstance<MessageTabsFragment>().single()
        // The fourth tab (index 3) is the consultations list.
        phone.click(tabs.view!!.findViewById<TabLayout>(R.id.tab).getTabAt(3)!!.view)
        phone.settle(1500)
        val list = tabs.fragmentMap[VideoChatFragment::class.java]!!.view!!
        assertEquals("共12条咨询", list.findViewById<TextView>(R.id.tvCount).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        // The header reports 12 in total, but the first page holds 10 rows.
        assertEquals(10, rv.adapter!!.itemCount)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals("您有一条视频咨询未接通", row(4).findViewById<TextView>(R.id.tvPhoneCount).text.toString())
        // INVISIBLE, not GONE: an unanswered call's button keeps its space but is hidden.
        assertEquals(View.INVISIBLE, row(4).findViewById<View>(R.id.btn).visibility)
        assertEquals("语音咨询时长: 05:05", row(1).findViewById<TextView>(R.id.tvPhoneCount).text.toString())
        // the next page fails while the server is down; back at the end of the list it loads
        StubServer.stop()
        rv.scrollToPosition(9)
        phone.settle(1500)
        // Reaching the end while the server is down leaves the row count at 10.
        assertEquals(10, rv.adapter!!.itemCount)
        StubServer.start()
        // Scrolling far up leaves the end, so reaching row 9 again triggers a new page load, now
        // answered, giving all 12.
        rv.scrollBy(0, -100000)
        phone.settle(300)
        rv.scrollToPosition(9)
        phone.settle(1500)
        assertEquals(12, rv.adapter!!.itemCount)

        rv.scrollToPosition(0)
        phone.settle(300)
        phone.click(row(2).findViewById(R.id.btn))
        val note = phone.top as EvaluationNotesActivity
        // Row 2's button opens that consultation's existing note for editing.
        assertEquals("咨询工伤认定流程，已告知申请材料。", note.view<EditText>(R.id.etNotes).text.toString())
        note.view<EditText>(R.id.etNotes).setText("咨询工伤认定流程，已寄送材料清单。")
        phone.click(note.view(R.id.iv_right))
        // The edit is saved against v-1001 on the server.
        assertTrue(api("videonote/selectByRelatedId?relatedId=v-1001").contains("已寄送材料清单"))
    }

    /** An invite is refused while in a call, while another is ringing, and when the video switch is off. */
    @Test
    fun refusesInvitesWhileBusyOrWithTheVideoSwitchOff() {
        start()
        caller { onInviteReceived("ch-1", "user-9", 0, invite) }
        caller { onInviteReceived("ch-2", "user-8", 0, invite) }
        // A second invite while one is ringing is refused and the ringing screen stays on top.
        assertEquals("refuse ch-2 user-8 0 $invite", AgoraAPIOnlySignal.relayed.last())
        assertTrue(phone.top is CallingActivity)

        phone.click(phone.top.view(R.id.tvAccept))
        caller { onInviteReceived("ch-3", "user-7", 0, invite) }
        // A third invite during the call is refused, and the call continues.
        assertEquals("refuse ch-3 user-7 0 $invite", AgoraAPIOnlySignal.relayed.last())
        assertTrue(phone.top is VideoChatActivity)

        phone.click(phone.top.view(R.id.iv_hang_up))
        // Changed on the in-memory lawyer only; no request turns the switch off.
        App.housekeeperLawyer!!.videoConsultSwitch = 2
        caller { onInviteReceived("ch-4", "user-6", 0, invite) }
        // With switch value 2 the invite is refused and the notes screen stays on top.
        assertEquals("refuse ch-4 user-6 0 $invite", AgoraAPIOnlySignal.relayed.last())
        assertTrue(phone.top is EvaluationNotesActivity)
    }

    /** Back with changes (a tag other than 0 on a new note) asks first; without changes it just closes. */
    @Test
    fun notesBackWithChangesAsksFirst() {
        val main = start() as MainActivity
        ringAndAccept()
        phone.click(phone.top.view(R.id.iv_hang_up))
        val notes = phone.top as EvaluationNotesActivity
        // llRepeat picks a non-default tag, which counts as a change.
        phone.click(notes.view(R.id.llRepeat))
        notes.onBackPressed()
        phone.settle(300)
        // The confirmation uses the same "notes" tag as the in-call notes dialog.
        assertTrue(notes.supportFragmentManager.findFragmentByTag("notes")!!.isAdded)
        assertSame(notes, phone.top)
        phone.click(notes.view(R.id.llNormal))
        // text typed under the default tag is a change too
        notes.view<EditText>(R.id.etNotes).setText("咨询")
        notes.onBackPressed()
        phone.settle(300)
        assertSame(notes, phone.top)
        notes.view<EditText>(R.id.etNotes).setText("")
        notes.onBackPressed()
        phone.settle(300)
        // With default tag and empty text, back closes straight to the same MainActivity.
        assertSame(main, phone.top)
    }
}
