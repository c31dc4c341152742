/*
 * Drives the lawyer app under Robolectric from the splash screen to the 消息 tabs and checks each
 * messaging screen against a stub HTTP server. Each test calls signIn first, which stores a
 * lawyer, grants permissions and launches the app. Helpers then work on whatever activity is in
 * front (phone.top): they select tabs, read RecyclerView rows, tap dialogs and call phone.settle
 * so queued work and server replies finish before asserting. Names and counts asserted are those
 * of the server's seed, which some tests change through post before opening a screen. A crash on a
 * worker thread is caught into a field and rethrown after the test.
 */
package com.meldalia.lawyeryuyao

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.speech.SpeechRecognizer
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meldalia.lawyermanager.bean.ChatBean
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyeryuyao.ui.chat.preview.GalleryActivity
import com.meldalia.lawyeryuyao.ui.messages.MessageTabsFragment
import com.meldalia.lawyeryuyao.ui.msg.message.history.MessageActivity
import com.meldalia.lawyeryuyao.ui.msg.reservation.detail.ReservationServiceActivity
import com.meldalia.lawyeryuyao.ui.msg.reservation.reason.ReservationReasonActivity
import com.meldalia.lawyeryuyao.ui.settings.SettingsActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.leon.alioss.oss.OssUploader
import me.leon.devsuit.android.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import server.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import java.io.FileOutputStream
import okhttp3.internal.tls.OkHostnameVerifier

/** The 消息 tabs, conversations, appointments and the image viewer, from the app's start. */
@ConscryptMode(ConscryptMode.Mode.OFF)   // the JDK's TLS stays the JDK's own, for the server stand-in's OSS store
class MessagesTest : AppTest() {

    /** Each test starts from the seed: the tests below change the server's state. */
    @Before
    fun freshServer() {
        // stop comes before start so the server begins again from its seed, without records posted
        // or marks made by an earlier test.
        StubServer.stop(); StubServer.start()
        // The JVM's default hostname verifier refuses every name; a device's checks the certificate (the OSS SDK asks it).
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE)
    }

    // ---- the user's moves ----

    /** Stores the lawyer as the login does, then starts the app: Splash -> Main on the 消息 tab. */
    private fun signIn() {
        // These two writes match what the login stores, so the launch that follows reaches the
        // signed-in main screen the helpers below look for.
        SPUtils.getInstance().put("login_first", true)
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001", lawyerType = 2).save()
        // Permissions are granted before launch so no runtime prompt stands in front of the
        // screens later tests use.
        phone.grantAll()
        phone.launch(4000)
        // A crash on a worker thread (upload, speech) fails the test instead of ending the JVM through Bugly.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crash = e }
    }

    /**
     * Written by the handler installed in signIn, possibly from another thread, and read only
     * after the test; it stays null when nothing crashed.
     */
    private var crash: Throwable? = null

    /**
     * Runs after every test, so a background failure fails the test that caused it even when all
     * its assertions passed; the thrown exception is kept as the cause.
     */
    @After
    fun noCrash() { crash?.let { throw AssertionError("crashed on a worker thread", it) } }

    /**
     * Picks the tabs fragment by type among the front activity's fragments; first throws if the 消息
     * tabs are not there, and the cast throws if the front activity is not a FragmentActivity.
     */
    private fun tabs() = (phone.top as FragmentActivity).supportFragmentManager.fragments.first { it is MessageTabsFragment } as MessageTabsFragment

    /** Shows tab [i] of the 消息 tabs and returns its page's view. */
    private fun showTab(i: Int): View {
        // Selecting the tab lets its page fragment be made and load its list, and settle waits for
        // that load; the page is then taken from the tabs fragment's own map keyed by class, so it
        // is the instance that loaded, and !! fails at once if it was never made.
        tabs().view!!.findViewById<TabLayout>(R.id.tab).getTabAt(i)!!.select()
        phone.settle(1500)
        return tabs().fragmentMap[tabs().fragmentClasses[i]]!!.view!!
    }

    /**
     * The tab pages and the conversation screen each keep their list under R.id.rv, so this serves
     * both.
     */
    private fun rows(v: View): RecyclerView = v.findViewById(R.id.rv)

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, so a row off screen must
     * be scrolled into view first, as the chat tests do before tapping.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Reads one TextView from every row the adapter holds, in adapter order; with four rows of
     * data it gives four strings, and only while all of them are laid out.
     */
    private fun RecyclerView.texts(id: Int): List<String> =
        (0 until (adapter as BaseQuickAdapter<*, *>).data.size).map { row(it).findViewById<TextView>(id).text.toString() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Looks the id up in the activity in front, so after a navigation it resolves in the new
     * screen.
     */
    private fun top(id: Int): View = phone.top.findViewById(id)

    /**
     * Calls onBackPressed directly, then settle lets any finish or transition it starts complete
     * before the next step.
     */
    private fun back() { phone.top.onBackPressed(); phone.settle(800) }

    /**
     * Takes the last DialogFragment in the manager, the one most recently shown; null when none is
     * showing.
     */
    private fun dialog(): DialogFragment? =
        (phone.top as FragmentActivity).supportFragmentManager.fragments.lastOrNull { it is DialogFragment } as DialogFragment?

    private fun confirm() = phone.click(dialog()!!.dialog.findViewById(com.meldalia.lawyermanager.R.id.tvConfirm))

    /**
     * Reads the messages from the adapter of the front screen's list, not from views, so it counts
     * rows that are not laid out; the cast to ChatBean holds only when a conversation is in front.
     */
    private fun chat() = (rows(phone.top.window.decorView).adapter as BaseQuickAdapter<*, *>).data.map { it as ChatBean }

    /** Opens the conversation of the leave-message row [i] of 留言咨询 (replied list when [replied]). */
    private fun openConversation(i: Int, replied: Boolean = false): MessageActivity {
        // The filter button is tapped before the row, so [i] counts within the unreplied or the
        // replied list, not across both.
        val page = showTab(1)
        phone.click(page.findViewById(if (replied) R.id.btnReplied else R.id.btnUnReplied))
        phone.click(rows(page).row(i))
        phone.settle(1500)
        return phone.top as MessageActivity
    }

    /** Adds a chat record on the server as another device would. */
    private fun post(json: String) = (URL("https://lawyer-api.example:9091/housekeeper/yuyao/leavemessage/saveMessageRecord").openConnection() as HttpURLConnection).run {
        // Setting doOutput makes HttpURLConnection send a POST with the body written below;
        // reading responseCode sends the request, and the assertion fails the test unless the
        // server answered 200.
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.write(json.toByteArray())
        assertEquals(200, responseCode)
    }

    /**
     * Writes a blank PNG of w by h into the cache directory, overwriting any file of that name;
     * the gallery test relies on 40 by 20 being wider than tall.
     */
    private fun image(name: String, w: Int, h: Int): File = File(app.cacheDir, name).apply {
        FileOutputStream(this).use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    // ---- main uses ----

    @Test
    fun messageTabsShowFourTabsLoadEachPageWhenShownAndTheIconOpensSettings() {
        signIn()
        val tabLayout = tabs().view!!.findViewById<TabLayout>(R.id.tab)
        // The labels are read from each tab's custom view, which holds the text under R.id.tv.
        assertEquals(listOf("未处理消息", "留言咨询", "预约服务", "视频咨询"),
            (0 until 4).map { tabLayout.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv).text.toString() })
        // Each page loads only when shown, so showTab must come before its count is read; 2 and 2
        // are the seed's unreplied messages and listed appointments.
        assertEquals("共2条留言", showTab(1).text(R.id.tvCount))
        assertEquals("共2条预约", showTab(2).text(R.id.tvCount))
        // The right-hand icon on the tabs' title bar opens settings.
        phone.click(tabs().view!!.findViewById(com.meldalia.lawyermanager.R.id.iv_right2))
        assertTrue(phone.top is SettingsActivity)
    }

    @Test
    fun unhandledListsMessagesAndAppointmentsAndOpensEach() {
        signIn()
        val list = rows(showTab(0))
        // The unhandled list mixes both kinds: the two appointments come first, then the two leave
        // messages, as the type column shows.
        assertEquals(listOf("吴敏", "周杰", "赵强", "王芳"), list.texts(R.id.tvClientName))
        assertEquals(listOf("预约服务", "预约服务", "留言咨询", "留言咨询"), list.texts(R.id.tvType))
        // Row 2 is a leave message, so it opens the conversation carrying that client; row 0 is an
        // appointment and opens its detail screen instead.
        phone.click(list.row(2))
        assertEquals("赵强", (phone.top as MessageActivity).msgExtra.realName)
        back()
        phone.click(list.row(0))
        assertTrue(phone.top is ReservationServiceActivity)
        // The detail loads after opening, so settle comes before its content is read.
        phone.settle(1000)
        assertEquals("交通事故赔偿", top(R.id.tvContent).let { (it as TextView).text.toString() })
    }

    @Test
    fun leaveMessagesListUnrepliedAndRepliedAndOpenTheConversation() {
        signIn()
        val page = showTab(1)
        // The page opens on the unreplied filter; the count label follows whichever filter is
        // chosen.
        assertEquals(listOf("赵强", "王芳"), rows(page).texts(R.id.tvName))
        phone.click(page.findViewById(R.id.btnReplied))
        assertEquals("共1条留言", page.text(R.id.tvCount))
        assertEquals(listOf("孙丽"), rows(page).texts(R.id.tvName))
        phone.click(rows(page).row(0))
        assertEquals("孙丽", (phone.top as MessageActivity).msgExtra.realName)
    }

    @Test
    fun conversationShowsHistorySendsTextAndPhotoAndATappedImageOpensTheViewer() {
        signIn()
        val chat = openConversation(1)   // 王芳, unreplied
        assertEquals(listOf("公司拖欠工资三个月，怎么维权？", "我有工资条和考勤记录。"), chat().map { it.messageContent })
        // The input bar shows because this conversation is unreplied; the marked one below hides
        // it.
        assertEquals(View.VISIBLE, top(R.id.clInput).visibility)
        val input = top(R.id.etInput) as EditText
        input.setText("请保留好证据。")
        // The editor action with IME_ACTION_SEND sends as the keyboard's send key would; the
        // message is added last with the lawyer role.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        phone.settle(1500)
        assertEquals("请保留好证据。" to "lawyer", chat().last().let { it.messageContent to it.commenterRole })

        val photo = image("picked.png", 40, 20)
        // an upload that can't start (no key, no file) is reported as failed
        val failures = mutableListOf<String?>()
        val listener = object : OssUploader.UploadListener {
            override fun onSuccess(url: String?) {}
            override fun onProgress(progress: Int, cur: Long, total: Long) {}
            override fun onFailure(err: String?) { failures += err }
        }
        // An empty object key and a path to a file never written are each reported through
        // onFailure in call order, and with no settle in between, so both failures come before any
        // upload is started.
        chat.ossUploader.putObjectAsync("", photo.path, listener)
        chat.ossUploader.putObjectAsync("gone.png", File(app.cacheDir, "gone.png").path, listener)
        assertEquals(listOf("AsyncPutImage : ObjectNull", "AsyncPutImage : FileNotExist"), failures)
        phone.click(top(R.id.ibTakePhoto))
        // receiveResult needs an intent equal to the one the screen started, so the pick is built
        // with the same action, type and category, and its data is the photo's file URI.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The upload goes to the server's OSS store before the image message is sent, hence the
        // long settle.
        phone.settle(4000)
        val sent = chat().last()
        assertEquals(3, sent.itemType)
        // The sent row is an image item whose content is the uploaded object's address, and the
        // picked file is still on disk afterwards.
        assertTrue(sent.messageContent!!, sent.messageContent!!.startsWith("https://your-bucket-name.oss-cn-hangzhou.aliyuncs.com/"))
        assertTrue(photo.exists())

        val rv = rows(chat.window.decorView)
        // Scrolling the last message into view is needed, since row() fails for a row not laid
        // out.
        rv.scrollToPosition(chat().size - 1); phone.settle(500)
        phone.click(rv.row(chat().size - 1).findViewById(R.id.ivImg))
        assertTrue(phone.top is GalleryActivity)
        // The gallery receives exactly the one tapped image address in its images extra.
        assertEquals(arrayListOf(sent.messageContent), phone.top.intent.getStringArrayListExtra("images"))
    }

    @Test
    fun holdToTalkSendsTheRecognizedSpeech() {
        signIn()
        openConversation(0)   // 赵强
        // The voice button swaps the text input for the hold-to-talk area.
        phone.click(top(R.id.ibVoiceRecognize))
        val talk = top(R.id.tvTouchRecognize)
        assertEquals(View.VISIBLE, talk.visibility)
        val t = SystemClock.uptimeMillis()
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // The recognizer the screen made is taken from Robolectric's shadow so its callbacks can
        // be fired by hand in the order a real one would.
        val recognizer = shadowOf(SpeechRecognizer::class.java.cast(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()))
        recognizer.triggerOnReadyForSpeech(Bundle()); phone.settle(300)
        assertEquals(View.VISIBLE, top(R.id.ivRecognizeState).visibility)
        // Lifting the finger 900 ms after the down ends the hold; the results then arrive, are
        // sent as a message and hide the state icon.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5f, 5f, 0))
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("可以先协商再起诉")) })
        phone.settle(1500)
        assertEquals(View.GONE, top(R.id.ivRecognizeState).visibility)
        assertEquals("可以先协商再起诉", chat().last().messageContent)
    }

    @Test
    fun notALegalQuestionMarksTheConversationAndAClosedOneHidesInput() {
        signIn()
        val rv = rows(openConversation(0).window.decorView)   // 赵强
        // The list has one row more than there are messages: a footer after the last message, so
        // position chat().size is that footer, holding the 非法律问题 action.
        rv.scrollToPosition(chat().size); phone.settle(500)
        val footer = rv.row(chat().size).findViewById<TextView>(R.id.tvMsg)
        assertEquals("非法律问题", footer.text.toString())
        // The tap goes to the text's parent, the clickable area, and confirm answers the dialog it
        // raises.
        phone.click(footer.parent as View)
        confirm()
        phone.settle(1000)
        assertEquals("标记成功", phone.toast())
        // Marking closes the conversation; the client then shows under the replied filter, where
        // the input bar is hidden.
        assertTrue(phone.top !is MessageActivity)
        openConversation(0, replied = true)   // 赵强, now marked and closed
        assertEquals("赵强", (phone.top as MessageActivity).msgExtra.realName)
        assertEquals(View.GONE, top(R.id.clInput).visibility)
    }

    @Test
    fun appointmentsListByStateAndOpenOne() {
        signIn()
        val page = showTab(2)
        // The default filter lists two appointments; btnHandling and btnHandled switch the list
        // and its count to their own states.
        assertEquals(listOf("吴敏", "周杰"), rows(page).texts(R.id.tv_name_reservation))
        phone.click(page.findViewById(R.id.btnHandling))
        assertEquals("共1条预约", page.text(R.id.tvCount))
        assertEquals(listOf("郑伟"), rows(page).texts(R.id.tv_name_reservation))
        phone.click(page.findViewById(R.id.btnHandled))
        assertEquals(listOf("钱红", "冯雪"), rows(page).texts(R.id.tv_name_reservation))
        phone.click(rows(page).row(0))
        assertTrue(phone.top is ReservationServiceActivity)
    }

    @Test
    fun oneAppointmentShowsItsDetailsAndNotMetSavesAReason() {
        signIn()
        phone.click(rows(showTab(2)).row(1))   // 周杰, 预约中
        phone.settle(1000)
        assertEquals("阳光社区服务中心", (top(R.id.tvAddress) as TextView).text.toString())
        assertEquals("预约中", (top(R.id.tvState) as TextView).text.toString())
        // The not-met button opens the reason form; choosing btnUser, typing a reason and
        // committing returns to the detail, which shows the new state and hides the button.
        phone.click(top(R.id.btnNotMet))
        assertTrue(phone.top is ReservationReasonActivity)
        phone.click(top(R.id.btnUser))
        (top(R.id.etReason) as EditText).setText("用户未到场")
        phone.click(top(R.id.btnCommit))
        phone.settle(1500)
        assertTrue(phone.top is ReservationServiceActivity)
        // The expected label comes from the app's own state map for key "2", so the test does not
        // repeat its text.
        assertEquals(com.meldalia.lawyermanager.bean.BeanStateMap.reservationState["2"], (top(R.id.tvState) as TextView).text.toString())
        assertEquals(View.GONE, top(R.id.btnNotMet).visibility)
    }

    @Test
    fun galleryPagesRotatesAndCloses() {
        signIn()
        // Three 40 by 20 images named g1 to g3, given to the gallery by absolute path.
        val files = (1..3).map { image("g$it.png", 40, 20).absolutePath }
        GalleryActivity.open(phone.top, 0, ArrayList(files))
        phone.settle(2000)
        assertTrue(phone.top is GalleryActivity)
        // Page 0 is labelled 图片资料3 and page 1 图片资料2, as read here.
        assertEquals("图片资料3", (top(R.id.tv_image_info) as TextView).text.toString())
        (top(R.id.vp) as ViewPager).currentItem = 1
        phone.settle(1500)
        assertEquals("图片资料2", (top(R.id.tv_image_info) as TextView).text.toString())
        // The page shown is the resumed fragment whose userVisibleHint is true; its bitmap is
        // compared by shape, because a 40 by 20 image turned a quarter turn becomes taller than
        // wide.
        val photo = { (((phone.top as GalleryActivity).supportFragmentManager.fragments.first { it.isResumed && it.userVisibleHint }
            .view!!.findViewById<ImageView>(R.id.photo_view)).drawable as BitmapDrawable).bitmap }
        assertTrue(photo().let { it.width > it.height })   // 40x20
        phone.click(top(R.id.btn_rotate))
        assertTrue(photo().let { it.width < it.height })
        // the phone turns: the gallery is made again, and turns the page shown
        phone.recreate()
        // After the gallery is made again, one more tap leaves the photo shown taller than wide.
        phone.click(top(R.id.btn_rotate))
        assertTrue(photo().let { it.width < it.height })
        // The close button finishes the gallery, leaving the screen beneath in front.
        phone.click(top(R.id.btn_close))
        assertTrue(phone.top !is GalleryActivity)
    }

    // ---- rules and error paths ----

    @Test
    fun pullingDownReloadsTheList() {
        signIn()
        val page = showTab(1)
        assertEquals("共2条留言", page.text(R.id.tvCount))
        // A lawyer reply posted from outside the app takes message 2 off the unreplied list;
        // autoRefresh runs the same reload a pull does.
        post("""{"messageId":2,"commenterRole":"lawyer","messageContent":"可以。","type":1}""")   // answered on another device
        page.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        phone.settle(2500)
        // One unreplied message remains, so both the count and the list shrink to 王芳.
        assertEquals("共1条留言", page.text(R.id.tvCount))
        assertEquals(listOf("王芳"), rows(page).texts(R.id.tvName))
    }

    @Test
    fun olderChatPagesComeInAtTheTop() {
        signIn()
        // Ten posts to message 1 give 王芳's conversation twelve records.
        repeat(10) { post("""{"messageId":1,"commenterRole":"user","messageContent":"补充$it","type":1}""") }
        openConversation(1)   // 王芳: 12 messages, ten a page; the whole first page shows, so the top asks for the next
        // Scrolling to position 0 reaches the top of the list, which loads the older page and
        // inserts it ahead of the rows already shown.
        rows(phone.top.window.decorView).scrollToPosition(0)
        phone.settle(1500)
        // After the load the two seeded first messages are at the top and the total is 2 seeded
        // plus 10 posted.
        assertEquals(listOf("公司拖欠工资三个月，怎么维权？", "我有工资条和考勤记录。"), chat().take(2).map { it.messageContent })
        assertEquals(12, chat().size)
    }

    @Test
    fun timesShowOnlyAcrossARoleChangeOrAFiveMinuteGap() {
        signIn()
        post("""{"messageId":1,"commenterRole":"user","messageContent":"律师在吗？","type":1}""")
        openConversation(1)   // 王芳: two user messages 3 minutes apart, a user message now
        (top(R.id.etInput) as EditText).run { setText("在。"); onEditorAction(EditorInfo.IME_ACTION_SEND) }
        phone.settle(1500)    // and the lawyer's answer a moment later
        // One flag per message: the first shows; the second is the same role 3 minutes later, so
        // it is hidden; the posted message shows because of its gap to the seeded ones; the
        // lawyer's answer shows because the role changes.
        assertEquals(listOf(true, false, true, true), chat().map { it.showTime })
        back()
        openConversation(0)   // 赵强: two user messages ten minutes apart
        // Ten minutes is over five, so both of 赵强's messages show their time.
        assertEquals(listOf(true, true), chat().map { it.showTime })
    }

    @Test
    fun notMetFormAsksForAReasonAndAsksBeforeLeavingWithText() {
        signIn()
        phone.click(rows(showTab(2)).row(0))
        phone.click(top(R.id.btnNotMet))
        // Committing with no reason only shows a toast and stays on the form.
        phone.click(top(R.id.btnCommit))
        assertEquals(app.getString(R.string.please_input_not_meeting_reason), phone.toast())
        assertTrue(phone.top is ReservationReasonActivity)
        (top(R.id.etReason) as EditText).setText("律师临时出庭")
        // Once a reason is typed, back raises a confirm dialog instead of leaving.
        back()
        assertTrue(phone.top is ReservationReasonActivity)
        confirm()
        phone.settle(800)
        // Confirming leaves without saving, so the detail still reads 预约中.
        assertTrue(phone.top is ReservationServiceActivity)
        assertEquals("预约中", (top(R.id.tvState) as TextView).text.toString())
    }
}
