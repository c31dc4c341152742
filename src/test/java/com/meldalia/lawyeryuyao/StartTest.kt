/*
 * Drives the app from its LAUNCHER start: the splash's permission request, the guide, the main
 * tabs, the guide overlay and the privacy notice. It also checks the file logger, a shell helper
 * and the page indicator outside any screen flow. StartAppTest.resetApp clears the app's statics
 * before every test. Each test then sets the prefs flags or saved lawyer it needs and launches
 * through Phone. The shared helpers read the bottom bar's labels, find the fragment shown in the
 * container, poll with waitFor, and sign in with the code the stub server issued.
 */
package com.meldalia.lawyeryuyao

import android.Manifest
import android.app.Activity
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.util.FileLogger
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.widget.IndicatorView
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.agreement.AgreementActivity
import com.meldalia.lawyeryuyao.ui.guide.GuideActivity
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import com.meldalia.lawyeryuyao.ui.messages.MessageTabsFragment
import com.meldalia.lawyeryuyao.ui.mine.MineFragment
import com.meldalia.lawyeryuyao.ui.settings.SettingsActivity
import com.meldalia.lawyeryuyao.ui.splash.SplashActivity
import com.meldalia.lawyeryuyao.ui.tools.ToolsFragment
import com.meldalia.lawyeryuyao.ui.work.addwork.ImageAdapter
import me.leon.devsuit.android.SPUtils
import me.leon.devsuit.android.Utils
import me.leon.devsuit.util.ShellUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.nio.charset.Charset
import kotlin.concurrent.thread

/** Start, first-run guide, main tabs, guide overlay, privacy notice, file log. */
class StartTest : StartAppTest() {
    /**
     * With a lawyer saved but no first-run flags, the splash asks for permissions. Answering all
     * granted (0 is PERMISSION_GRANTED) leads to the guide. Leaving the guide sets login_first, so
     * a second launch opens MainActivity directly.
     */
    @Test
    fun startAsksPermissionsThenGuideThenTabs() {
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001").save()
        val splash = phone.launch(1500)
        assertTrue(splash is SplashActivity)
        val asked = shadowOf(splash).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        phone.grantAll()
        // grantAll runs before the callback, so any permission check made after it also sees the
        // permissions granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        phone.settle(2000)
        assertEquals(1, App.housekeeperLawyer?.id)
        phone.click((phone.top as GuideActivity).findViewById(R.id.btnEnter))
        assertTrue(phone.top is MainActivity)
        assertTrue(SPUtils.getInstance().getBoolean("login_first"))
        phone.launch(2500)
        assertTrue(phone.top is MainActivity)
    }

    @Test
    fun permissionsDeniedForGoodShowToastAndClose() {
        val splash = phone.launch(1500)
        val asked = shadowOf(splash).lastRequestedPermission
        // -1 is PERMISSION_DENIED for every requested permission.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        phone.settle(500)
        assertEquals("请在设置中允许所需权限后再试", phone.toast())
        assertTrue(Utils.sActivityList.none { it is SplashActivity })
    }

    @Test
    fun noNetworkShowsToastAndCloses() {
        // With no active network the splash closes itself. Phone then drops it, launch's final
        // read of top finds no screen and throws, and runCatching absorbs that.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        phone.grantAll()
        runCatching { phone.launch(1500) }
        assertEquals("当前设备未连接网络,请连接网络后再试", phone.toast())
        assertTrue(Utils.sActivityList.none { it is SplashActivity })
    }

    /**
     * Without a saved lawyer, 消息 is listed and the tools tab is shown first. 我的 asks for sign-in,
     * and a type 1 lawyer comes back to the same MainActivity without 消息. Back moves the task to
     * the back and does not finish it.
     */
    @Test
    fun tabsAskSignInThenSwitch() {
        firstRunDone()
        val main = phone.launch(4000) as MainActivity
        assertEquals(listOf("消息", "工作", "工具", "我的"), tabs(main))
        val label = (tab(main, "消息") as ViewGroup).getChildAt(1) as TextView
        // Centred label: the first line's left edge plus half its width must lie at half the
        // view's width, within 1 px.
        assertEquals(label.width / 2f, label.layout.getLineLeft(0) + label.layout.getLineWidth(0) / 2, 1f)
        assertEquals(ToolsFragment::class.java, shownTab(main))
        phone.click(tab(main, "我的"))
        signIn(phone.top as LoginActivity, "13900000002")   // lawyerType 1
        assertSame(main, phone.top)
        assertEquals(listOf("工作", "工具", "我的"), tabs(main))
        // The shown tab is polled, since the switch may land after signIn's settle.
        waitFor { shownTab(main) == MineFragment::class.java }
        assertEquals(MineFragment::class.java, shownTab(main))
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)
    }

    /**
     * With a lawyer saved, 消息 is shown and the overlay's first step appears. Dismissing it brings
     * btn_settings, which opens SettingsActivity and removes the overlay.
     */
    @Test
    fun guideOverlayShowsOnFirstTabAndLeadsToSettings() {
        firstRunDone()
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001").save()
        val main = phone.launch(3000) as MainActivity
        assertEquals(MessageTabsFragment::class.java, shownTab(main))
        val decor = main.window.decorView
        waitFor { decor.findViewById<View>(R.id.tv_knew) != null }
        assertNull(decor.findViewById<View>(R.id.btn_settings))
        phone.click(decor.findViewById(R.id.tv_knew))
        phone.click(decor.findViewById(R.id.btn_settings))
        assertTrue(phone.top is SettingsActivity)
        assertNull(decor.findViewById<View>(R.id.tv_knew))
    }

    /**
     * Each clickable span is tapped in span order and must open AgreementActivity. Its loaded URL
     * is keyed by the span's text, and the page is finished and settled so the next tap starts
     * from main. After agreeing, a new MainActivity no longer shows the notice.
     */
    @Test
    fun privacyNoticeLinksAndAgreeOnce() {
        SPUtils.getInstance().put("login_first", true)
        phone.grantAll()
        val main = phone.launch(3000) as MainActivity
        val notice = main.supportFragmentManager.findFragmentByTag("privacy")!!
        val content = notice.view!!.findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        val pages = text.getSpans(0, text.length, ClickableSpan::class.java).associate { span ->
            span.onClick(content)
            phone.settle(800)
            val page = phone.top as AgreementActivity
            val url = shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl
            page.finish()
            phone.settle(300)
            text.substring(text.getSpanStart(span), text.getSpanEnd(span)) to url
        }
        assertEquals(mapOf(
            main.getString(R.string.link_user_agreement) to "file:///android_asset/protocol.html",
            main.getString(R.string.link_privacy_policy) to "http://web.example:8022/robot/yhxy/privacy.html"
        ), pages)
        phone.click(notice.view!!.findViewById(R.id.tv_agree))
        assertNull(main.supportFragmentManager.findFragmentByTag("privacy"))
        val again = phone.launch(3000) as MainActivity
        assertNotSame(main, again)
        assertNull(again.supportFragmentManager.findFragmentByTag("privacy"))
    }

    @Test
    fun privacyDeclineClosesApp() {
        SPUtils.getInstance().put("login_first", true)
        phone.grantAll()
        val main = phone.launch(3000) as MainActivity
        phone.click(main.supportFragmentManager.findFragmentByTag("privacy")!!.view!!.findViewById(R.id.tv_cancel))
        assertTrue(main.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("has_show_privacy"))
    }

    @Test
    fun fileLoggerWritesTimestampedLines() {
        // The pattern wants three two-digit date fields, a time with milliseconds, then the tag
        // and message. The log text is the assertion message, so a failure prints the file.
        FileLogger.setEnabled(true)
        FileLogger.debug("file log check")
        val log = File(app.getExternalFilesDir(""), "log.txt").readText(Charset.forName("gb2312"))
        assertTrue(log, Regex("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} LeonLogger file log check").containsMatchIn(log))
    }

    @Test
    fun shellCommandWithMoreOutputThanAPipeHoldsEnds() {
        // seq 100000 writes more output than a pipe holds. out starts as a sentinel, so a thread
        // still running after the 30 s join fails the comparison instead of hanging the test. With
        // true as the third argument, the output has exactly 100000 lines; with false it is null.
        var out = listOf<String?>("hung")
        thread(isDaemon = true) { out = listOf(true, false).map { ShellUtils.execCmd("seq 100000", false, it).output } }.join(30000)
        assertEquals(listOf(100000, null), out.map { it?.lines()?.size })
    }

    @Test
    fun indicatorSetUpAfterItsFirstLayoutShowsOneDotPerItem() {
        // The indicator is laid out once before setUpWithRecyclerView, which is the order this
        // test covers.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dots = IndicatorView(screen).also { screen.setContentView(FrameLayout(screen).apply { addView(it, -2, -2) }) }
        phone.settle(100)
        dots.setUpWithRecyclerView(RecyclerView(screen).apply { adapter = ImageAdapter(MutableList(5) { "" }, false) })
        phone.settle(100)
        // Five dots of diameter 2·mRadius plus four gaps of mSpace; for example, radius 4 and
        // space 6 give 40 + 24 = 64.
        assertEquals(5 * 2 * dots.mRadius + 4 * dots.mSpace, dots.width)
    }
}

/** Base of StartTest and UpdatePushTest: the app's statics cleared between tests, and steps that several of them take. */
abstract class StartAppTest : AppTest() {
    /**
     * Statics outlive a test, so each starts with no lawyer, no kick-out in progress, no push id
     * and no tracked activities.
     */
    @Before
    fun resetApp() {
        App.housekeeperLawyer = null
        App.kickingOut = false
        App.registrationId = null
        Utils.sActivityList.clear()
        // SPUtils and FileProvider keep what they read from the first test's application (prefs, folders)
        SPUtils::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** What the app has recorded once the guide was left and the notice agreed. */
    fun firstRunDone() {
        SPUtils.getInstance().put("login_first", true)
        SPUtils.getInstance().put("has_show_privacy", true)
        phone.grantAll()
    }

    /**
     * Each bar item is a ViewGroup whose second child is its label, and the labels are read in the
     * bar's child order.
     */
    fun tabs(main: MainActivity): List<String> = main.findViewById<ViewGroup>(R.id.bottom).let { bar ->
        (0 until bar.childCount).map { ((bar.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() }
    }

    /**
     * Throws NoSuchElementException when no item has the title.
     */
    fun tab(main: MainActivity, title: String): View =
        main.findViewById<ViewGroup>(R.id.bottom).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
            .first { ((it as ViewGroup).getChildAt(1) as TextView).text == title }

    /**
     * single throws unless exactly one fragment in the container is visible.
     */
    fun shownTab(main: FragmentActivity): Class<*> =
        main.supportFragmentManager.fragments.single { it.id == R.id.container && !it.isHidden }.javaClass

    /** Lets the phone run until [done] holds, at most [ms]. */
    fun waitFor(ms: Long = 6000, done: () -> Boolean) {
        // Checks [done] before each 200 ms settle and stops quietly at the deadline. The assertion
        // that follows reports a timeout.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) phone.settle(200)
    }

    /** Signs in on the login screen with the code the server's SMS would carry. */
    fun signIn(login: LoginActivity, tel: String) {
        login.findViewById<EditText>(R.id.etAccount).setText(tel)
        phone.click(login.findViewById(R.id.tvGetVerifyCode))
        phone.settle(700)
        // The code is read from StubServer only after the request had 700 ms to reach it.
        login.findViewById<EditText>(R.id.etVerifyCode).setText(StubServer.lastCode(tel))
        login.findViewById<CompoundButton>(R.id.cbAgree).isChecked = true
        phone.click(login.findViewById(R.id.btnLogin))
        phone.settle(2000)
    }
}
