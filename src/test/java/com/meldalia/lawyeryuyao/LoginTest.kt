package com.meldalia.lawyeryuyao

import android.support.v4.app.DialogFragment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meldalia.lawyermanager.bean.user
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.guide.GuideActivity
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import com.meldalia.lawyeryuyao.ui.messages.MessageTabsFragment
import com.meldalia.lawyeryuyao.ui.mine.MineFragment
import com.meldalia.lawyeryuyao.ui.work.WorkFragment
import me.leon.devsuit.android.SPUtils
import me.leon.devsuit.android.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

const val LAWYER = "13800000001"      // seed lawyer 1, lawyerType 2
const val LAWYER_1 = "13900000002"    // seed lawyer 2, lawyerType 1

/** Robolectric keeps the app's statics from test to test; a phone starts each run in a new process. */
internal fun signOutStatics() {
    App.housekeeperLawyer = null
    App.registrationId = null
    App.kickingOut = false
    Utils.sActivityList.clear()
    ReflectionHelpers.setStaticField(SPUtils::class.java, "sInstance", null)   // holds the first test's prefs
}

/** From the app's own start to the main tabs: splash, the first-run guide, the privacy notice agreed. */
internal fun Phone.toMain(): MainActivity {
    grantAll()
    launch(2500)
    (top as? GuideActivity)?.let { click(it.findViewById(R.id.btnEnter)); settle(1500) }
    val main = top as MainActivity
    (main.supportFragmentManager.findFragmentByTag("privacy") as? DialogFragment)?.let { click(it.view!!.findViewById(R.id.tv_agree)) }
    return main
}

/** Taps the bottom tab titled [title]. */
internal fun Phone.tab(title: String) {
    val bar = top.findViewById<ViewGroup>(R.id.bottom)
    click((0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }.first { (it.getChildAt(1) as TextView).text == title })
}

internal fun <T : View> Phone.v(id: Int): T = top.findViewById(id)

internal fun Phone.type(id: Int, text: String) = v<EditText>(id).setText(text)

/** On the login screen: the phone typed, the code asked for, the code the server sent typed, the box ticked, login tapped. */
internal fun Phone.logIn(tel: String) {
    type(R.id.etAccount, tel)
    click(v(R.id.tvGetVerifyCode))
    settle(700)
    type(R.id.etVerifyCode, StubServer.lastCode(tel)!!)
    if (!v<CheckBox>(R.id.cbAgree).isChecked) click(v(R.id.cbAgree))
    click(v(R.id.btnLogin))
    settle(2500)
}

/** From the start: choosing [tab] while signed out opens the login screen; signs in as [tel] there. */
internal fun Phone.signIn(tel: String = LAWYER, tab: String = "我的"): MainActivity {
    val main = toMain()
    tab(tab)
    logIn(tel)
    return main
}

internal fun Phone.visibleTab(main: MainActivity) = main.supportFragmentManager.fragments.single { it.id == R.id.container && !it.isHidden }

/** Clicks the link span of [tv] whose text is [link], as a tap on those words does. */
internal fun Phone.clickLink(tv: TextView, link: String) {
    val text = tv.text as Spanned
    val start = text.indexOf(link)
    text.getSpans(start, start + link.length, ClickableSpan::class.java).single().onClick(tv)
    settle(1500)
}

/** Asks the server stand-in directly (not through the app), as another device or the back office would. */
internal fun server(path: String, vararg params: Pair<String, Any>, device: String? = null): JsonObject {
    val query = params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }
    val c = URL("https://api.example:9091$path?$query").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    device?.let { c.setRequestProperty("telPhoneNumber", params.first().second.toString()); c.setRequestProperty("equipmentCode", it) }
    return JsonParser().parse(c.inputStream.reader(Charsets.UTF_8).readText()).asJsonObject
}

internal fun serverLawyer(tel: String): JsonObject =
    server("/housekeeper/region/lawyer/selectByTelPhoneNumber", "telPhoneNumber" to tel).getAsJsonObject("housekeeperLawyer")

/** Login: the app's own NetRequest signs in with the code the server issued. */
class LoginTest : AppTest() {
    @Before fun newProcess() = signOutStatics()

    @Test
    fun loginWithTheIssuedCodeSignsInAndOpensTheTabThatAsked() {
        val main = phone.toMain()
        phone.tab("我的")
        val login = phone.top as LoginActivity
        phone.type(R.id.etAccount, LAWYER)
        phone.click(phone.v(R.id.tvGetVerifyCode))
        assertEquals("验证码已发送", phone.toast())
        val code = StubServer.lastCode(LAWYER)!!
        val button = phone.v<TextView>(R.id.tvGetVerifyCode)
        assertTrue(button.text.toString(), button.text.matches(Regex("\\d+ S")) && !button.isEnabled)
        phone.type(R.id.etVerifyCode, code)
        phone.click(phone.v(R.id.cbAgree))
        phone.click(phone.v(R.id.btnLogin))
        phone.settle(2500)

        assertTrue(login.isFinishing)
        assertEquals(main, phone.top)
        assertNull("the server took the code", StubServer.lastCode(LAWYER))
        assertEquals(1, App.housekeeperLawyer!!.id)
        assertEquals(LAWYER, user()!!.cellphoneNumber)
        assertEquals("1", SPUtils.getInstance().getString("jpush_alia"))
        assertTrue(phone.visibleTab(main) is MineFragment)
        assertEquals("张明", phone.v<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun aTypeOneLawyerLosesTheMessagesTabAndGetsTheTabThatAsked() {
        val main = phone.signIn(LAWYER_1, "工作")
        assertEquals(1, App.housekeeperLawyer!!.lawyerType)
        val bar = main.findViewById<ViewGroup>(R.id.bottom)
        assertEquals(listOf("工作", "工具", "我的"), (0 until bar.childCount).map { ((bar.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() })
        assertTrue(phone.visibleTab(main) is WorkFragment)
        assertNull(main.supportFragmentManager.findFragmentByTag(MessageTabsFragment::class.java.name))
    }

    @Test
    fun badInputAndRefusalsShowTheirMessageAndSignNobodyIn() {
        phone.toMain()
        phone.tab("消息")
        val login = phone.top as LoginActivity
        fun attempt(tel: String, code: String, expected: String) {
            ShadowToast.reset()
            phone.type(R.id.etAccount, tel)
            phone.type(R.id.etVerifyCode, code)
            phone.click(phone.v(R.id.btnLogin))
            phone.settle(1000)
            assertEquals(expected, phone.toast())
        }
        phone.type(R.id.etAccount, "1380000")
        phone.click(phone.v(R.id.tvGetVerifyCode))
        assertEquals("手机号码不合法", phone.toast())
        assertTrue(phone.v<TextView>(R.id.tvGetVerifyCode).isEnabled)
        attempt(LAWYER, "123456", "请勾选服务协议")           // the box is unticked
        phone.click(phone.v(R.id.cbAgree))
        attempt("1380000", "123456", "请输入正确的手机号码")
        attempt(LAWYER, "123", "验证码错误")                     // wrong length: refused before asking
        phone.type(R.id.etAccount, LAWYER)
        phone.click(phone.v(R.id.tvGetVerifyCode))
        val code = StubServer.lastCode(LAWYER)!!
        attempt(LAWYER, if (code == "654321") "123456" else "654321", "验证码错误")
        assertEquals("a wrong code leaves the issued one unused", code, StubServer.lastCode(LAWYER))

        phone.click(phone.v(R.id.ivBack))                         // a fresh login screen for the unknown phone
        assertTrue(login.isFinishing)
        phone.tab("消息")
        phone.type(R.id.etAccount, "13700000000")
        phone.click(phone.v(R.id.tvGetVerifyCode))
        assertEquals("该手机号未注册", phone.toast())
        phone.click(phone.v(R.id.cbAgree))
        attempt("13700000000", "123456", "该手机号未注册")

        assertTrue(phone.top is LoginActivity)
        assertNull(App.housekeeperLawyer)
        assertNull(user())
    }
}
