/*
 * Checks the 我的 tab, settings, agreement pages and tools pages through the app's UI with the phone
 * helpers of AppTest, comparing what the screens show with what the stub server holds. Each test
 * starts from signOutStatics, then either signs in or goes to the main screen signed out. Server
 * data is changed or read by direct calls (server, serverLawyer), both to make changes the app
 * must reload and to see what the app sent. Dialogs are answered by tapping their confirm or
 * cancel views, or the platform AlertDialog's positive button.
 */
package com.meldalia.lawyeryuyao

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import com.meldalia.lawyermanager.bean.user
import com.meldalia.lawyermanager.widget.TitleBar
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.agreement.AgreementActivity
import com.meldalia.lawyeryuyao.ui.hirehistory.HireHistoryActivity
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import com.meldalia.lawyeryuyao.ui.messages.MessageTabsFragment
import com.meldalia.lawyeryuyao.ui.mine.MineFragment
import com.meldalia.lawyeryuyao.ui.settings.SettingsActivity
import com.meldalia.lawyeryuyao.ui.share.ShareActivity
import com.meldalia.lawyeryuyao.ui.summary.AnnualSummaryActivity
import com.meldalia.lawyeryuyao.ui.tools.ToolsFragment
import com.meldalia.lawyeryuyao.ui.web.WebActivity
import com.meldalia.lawyeryuyao.url.WebUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** Logout, profile (我的), settings, agreements and tools. */
class MineTest : AppTest() {
    /**
     * Runs before every test, so each starts from the state signOutStatics leaves and not from the
     * previous test's.
     */
    @Before fun newProcess() = signOutStatics()

    /**
     * Reads the title of the front screen's TitleBar, used to tell web and agreement pages apart.
     */
    private fun title() = phone.v<TitleBar>(R.id.tb).title.toString()

    /**
     * Taps the dialog's confirm view when [yes] is true, else its cancel view; it fails at once if
     * the fragment or its dialog is null.
     */
    private fun confirm(fragment: DialogFragment?, yes: Boolean) =
        phone.click(fragment!!.dialog!!.findViewById(if (yes) R.id.tvConfirm else R.id.tvCancel))

    /** The time picker the tap on [id] opens: sets its two wheels and taps OK. */
    private fun pick(id: Int, h: Int, m: Int) {
        // The tap opens a platform AlertDialog, which ShadowDialog hands back as the latest dialog
        // shown.
        phone.click(phone.v(id))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the dialog's view tree depth first collecting NumberPickers, so the first found
        // becomes hours and the second minutes; the destructuring ignores any further wheels and
        // throws if fewer than two are found.
        fun wheels(v: View): List<NumberPicker> = if (v is NumberPicker) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) } else emptyList()
        val (hours, minutes) = wheels(dialog.window!!.decorView)
        hours.value = h
        minutes.value = m
        // The positive button applies the chosen time as OK would, which triggers the screen's own
        // checks.
        phone.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun openSettings(): SettingsActivity {
        // Signs in on the 消息 tab, because settings is reached from that tab's right-hand icon.
        val main = phone.signIn(LAWYER, "消息")
        val messages = phone.visibleTab(main)
        assertTrue(messages is MessageTabsFragment)
        phone.click(messages.view!!.findViewById(R.id.iv_right2))
        return phone.top as SettingsActivity
    }

    private fun text(id: Int) = phone.v<TextView>(id).text.toString()

    @Test
    fun logoutAsksThenSignsOutAndOpensLogin() {
        val main = phone.signIn()
        // The query is made as another device, so its code reflects the session held by the app's
        // device.
        fun kicked() = server("/housekeeper/region/lawyer/selectByTelPhoneNumber", "telPhoneNumber" to LAWYER, device = "another").get("code").asInt
        assertEquals("signed in on the server", 10032, kicked())
        phone.click(phone.v(R.id.sivLogout))
        val mine = main.supportFragmentManager.findFragmentByTag(MineFragment::class.java.name)!!
        // The logout dialog is in MineFragment's child manager under the tag logout; cancelling it
        // leaves Main in front and the lawyer still held.
        confirm(mine.childFragmentManager.findFragmentByTag("logout") as DialogFragment, false)
        assertEquals(main, phone.top)
        assertNotNull(App.housekeeperLawyer)

        phone.click(phone.v(R.id.sivLogout))
        // Confirming clears the held lawyer and the saved user, ends the server session and opens
        // the login screen in place of Main.
        confirm(mine.childFragmentManager.findFragmentByTag("logout") as DialogFragment, true)
        phone.settle(1500)
        assertTrue(main.isFinishing)
        assertTrue(phone.top is LoginActivity)
        assertNull(App.housekeeperLawyer)
        assertNull(user())
        assertEquals("the server ended the session", 0, kicked())

        phone.logIn(LAWYER)                                        // signing in again opens the main tabs
        assertTrue(phone.top is MainActivity && phone.top != main)
    }

    @Test
    fun profileShowsTheLawyerReloadsOnPullAndItsRowsOpenTheirScreens() {
        val main = phone.signIn()
        assertEquals("张明", text(R.id.tvName))
        assertEquals("执业8年", text(R.id.tvTagYear))
        assertEquals("城东律师事务所", text(R.id.tvLawyerOffice))
        assertEquals("98%满意", text(R.id.tvSatisfaction))
        assertEquals("阳光社区,河畔社区,城南街道", text(R.id.tvLawyerLocation))
        assertNotNull(phone.v<android.widget.ImageView>(R.id.ivAvatar).drawable)
        val tags = phone.v<ViewGroup>(R.id.tagFlowLayout)
        assertEquals(listOf("婚姻家庭", "劳动争议", "合同纠纷"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })

        // The profile is changed on the server first; its seven comma-separated fields end up as
        // six tag views below.
        server("/housekeeper/yuyao/lawyer/update", "id" to 1, "lawOffice" to "城西律师事务所", "field" to "a,b,c,d,e,f,g")
        // a pull down ends in the layout's refresh listener (its spinner animation needs frames that are not drawn here)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(phone.v<SwipeRefreshLayout>(R.id.srlRoot), "mListener").onRefresh()
        phone.settle(2500)
        assertEquals("城西律师事务所", text(R.id.tvLawyerOffice))
        assertEquals(6, tags.childCount)
        // The reload also writes the new profile into the saved user.
        assertEquals("城西律师事务所", user()!!.lawOffice)

        // Each row opens its own screen; finishing that screen must bring back the same Main
        // instance.
        for ((row, screen) in listOf(R.id.sivShare to ShareActivity::class.java, R.id.sivHistory to HireHistoryActivity::class.java,
                R.id.sivSummary to AnnualSummaryActivity::class.java, R.id.sivProtocol to AgreementActivity::class.java)) {
            phone.click(phone.v(row))
            phone.settle(700)
            assertEquals(screen, phone.top.javaClass)
            phone.top.finish()
            phone.settle(700)
            assertEquals(main, phone.top)
        }
        // The privacy row opens a page titled 隐私政策.
        phone.click(phone.v(R.id.sivPrivacy))
        assertEquals("隐私政策", title())
    }

    @Test
    fun settingsShowsTheStoredLawyerAndSavesOnlyTheChanges() {
        val settings = openSettings()
        // The seeded lawyer has both switches on and the four times below.
        assertTrue(phone.v<Switch>(R.id.sw1).isChecked && phone.v<Switch>(R.id.swReservation).isChecked)
        assertEquals(listOf("09:00", "17:00", "09:00", "18:00"), listOf(R.id.tvReservationStartTime, R.id.tvReservationEndTime, R.id.tvVideoStartTime, R.id.tvVideoEndTime).map(::text))

        server("/housekeeper/yuyao/lawyer/update", "id" to 1, "consultTimeConfigeration" to "08:00-20:00")   // changed elsewhere
        // Flipping the switch and moving the end time are the two changes; the range is saved as
        // start and end joined by a dash, so 09:00 and 18:30 give 09:00-18:30.
        phone.click(phone.v(R.id.swReservation))
        pick(R.id.tvReservationEndTime, 18, 30)
        assertEquals("18:30", text(R.id.tvReservationEndTime))
        phone.click(phone.v(R.id.iv_right))                        // 保存
        phone.settle(1500)

        // A successful save finishes the settings screen.
        assertTrue(settings.isFinishing)
        val stored = serverLawyer(LAWYER)
        assertEquals(2, stored.get("reservationSwitch").asInt)
        assertEquals("09:00-18:30", stored.get("reservationTimeConfigeration").asString)
        assertEquals("unchanged keys are not sent", 1, stored.get("videoConsultSwitch").asInt)
        assertEquals("unchanged keys are not sent", "08:00-20:00", stored.get("consultTimeConfigeration").asString)
        // The saved user is updated with the same values as the server.
        assertEquals(2, user()!!.reservationSwitch)
        assertEquals("09:00-18:30", user()!!.reservationTimeConfiguration)
    }

    @Test
    fun settingsRefusesAStartAfterItsEndSaysWhenNothingChangedAndAsksBeforeDroppingChanges() {
        val settings = openSettings()
        val start = text(R.id.tvReservationStartTime)
        // 23:59 is after the stored end, so the pick is refused with a toast and the label keeps
        // its old start.
        pick(R.id.tvReservationStartTime, 23, 59)                  // after any end
        assertEquals("开始时间不能晚于结束时间", phone.toast())
        assertEquals(start, text(R.id.tvReservationStartTime))

        // With nothing changed, saving only shows a toast and the screen stays open.
        phone.click(phone.v(R.id.iv_right))
        assertEquals("您未修改任何设置", phone.toast())
        assertFalse(settings.isFinishing)

        // One switch flip is an unsaved change, so the back arrow asks first through the dialog
        // tagged settings.
        phone.click(phone.v(R.id.sw1))
        phone.click(phone.v(R.id.iv_left))
        val ask = settings.supportFragmentManager.findFragmentByTag("settings") as DialogFragment
        assertFalse(settings.isFinishing)
        confirm(ask, true)
        assertTrue(settings.isFinishing)
        // The server still holds 1, so confirming the dialog leaves without sending the change.
        assertEquals(1, serverLawyer(LAWYER).get("videoConsultSwitch").asInt)
    }

    @Test
    fun agreementLinksOpenTheirPagesAndTheBackArrowClosesThem() {
        // Signed out, 我的 opens the login screen, whose agreement text holds both links.
        phone.toMain()
        phone.tab("我的")
        val login = phone.top as LoginActivity
        phone.clickLink(phone.v(R.id.tvAgree), "隐私政策")
        assertTrue(phone.top is AgreementActivity)
        assertEquals("隐私政策", title())
        assertEquals("http://web.example:8022/robot/yhxy/privacy.html", shadowOf(phone.v<WebView>(R.id.web)).lastLoadedUrl)
        // The back arrow closes the agreement page and returns to the same login screen.
        phone.click(phone.v(R.id.iv_left))
        assertEquals(login, phone.top)
        phone.clickLink(phone.v(R.id.tvAgree), "用户协议")
        assertEquals("用户协议", title())
        assertEquals("file:///android_asset/protocol.html", shadowOf(phone.v<WebView>(R.id.web)).lastLoadedUrl)
    }

    @Test
    fun toolsTilesOpenTheirPagesWithoutSigningInAndBackStepsBackFirst() {
        // Signed out, the main screen opens on the tools tab.
        val main = phone.toMain()
        val tools = phone.visibleTab(main)
        assertTrue(tools is ToolsFragment)
        // Each tile opens a web page whose title and address are checked against WebUrls.
        for ((tile, page) in listOf(R.id.clDocument to ("智能文书" to WebUrls.intelligentDocumentUrl),
                R.id.clLaw to ("法律法规" to WebUrls.lawRuleIndexUrl), R.id.clCalculate to ("就医理赔" to WebUrls.accidentUrl))) {
            phone.click(tools.view!!.findViewById(tile))
            phone.settle(700)
            assertEquals(page.first, title())
            assertEquals(page.second, shadowOf(phone.v<WebView>(R.id.web)).lastLoadedUrl)
            // The first two pages are closed; the last one stays open for the history check below.
            if (tile != R.id.clCalculate) phone.top.onBackPressed().also { phone.settle(700) }
        }
        val web = shadowOf(phone.v<WebView>(R.id.web))
        web.pushEntryToHistory(WebUrls.accidentUrl)                 // the page as loaded (this WebView keeps no history itself)
        web.pushEntryToHistory(WebUrls.accidentUrl + "/next")       // then a link followed inside the page
        // With two history entries the back arrow steps the WebView back once instead of closing
        // the page.
        phone.click(phone.v(R.id.iv_left))
        assertEquals(1, web.goBackInvocations)
        assertTrue(phone.top is WebActivity)
        // System back then closes the page and returns to the same Main.
        phone.top.onBackPressed()
        phone.settle(700)
        assertEquals(main, phone.top)
    }
}
