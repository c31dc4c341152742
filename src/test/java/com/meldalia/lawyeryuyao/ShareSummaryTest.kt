/*
 * Drives the share, annual-summary, employment-record and hiring-history screens reached from the
 * 我的 tab, using Phone against the stub server that AppTest starts. Every test begins with
 * fromMine. It stores a logged-in lawyer and the first-run flags, launches the app, taps 我的 and
 * then the given row, and hands back the resulting top activity. The extension helpers find a
 * screen's RecyclerView rows by their text and flatten each row to one string, so assertions can
 * compare whole lists. Each helper that acts ends with a settle, so the next read sees the screen
 * after the app has reacted and after Phone has followed any started or finished activity.
 */
package com.meldalia.lawyeryuyao

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.widget.SettingItemView
import com.meldalia.lawyeryuyao.ui.hirehistory.HireHistoryActivity
import com.meldalia.lawyeryuyao.ui.share.ShareActivity
import com.meldalia.lawyeryuyao.ui.share.edit.ShareEditActivity
import com.meldalia.lawyeryuyao.ui.summary.AnnualSummaryActivity
import com.meldalia.lawyeryuyao.ui.summary.edit.AddAnnualSummaryActivity
import com.meldalia.lawyeryuyao.ui.summary.employinfo.EmployInfoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import me.leon.devsuit.android.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

/** My shares, editing a share, annual summaries, employment records and hiring history, from 我的. */
class ShareSummaryTest : AppTest() {

    /** Keeps lawyer 1 as the app's login does, starts the app and taps 我的's [row]. */
    private fun fromMine(row: Int): Activity {
        // Saving the bean stands in for a login. With both prefs flags true, the launch goes
        // straight to the main tabs, and grantAll keeps the permission request from stopping the
        // start.
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001", name = "张明").save()
        SPUtils.getInstance().put("login_first", true)
        SPUtils.getInstance().put("has_show_privacy", true)
        phone.grantAll()
        val main = phone.launch()
        // The tab is found by its label's exact text, and the click goes to the label's parent,
        // which is the tab item.
        phone.click(main.window.decorView.withText("我的")!!.parent as View)
        // [row] is a view id on the 我的 page, and it is looked up on the main activity that holds
        // that page.
        phone.click(main.findViewById(row))
        return phone.top
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose whole text equals
     * [text], or null. A record that lists two places must therefore be asked for with its
     * newline.
     */
    private fun View.withText(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /**
     * Only the RecyclerView's laid-out children, not every adapter item; totals come from
     * itemCount.
     */
    private val Activity.rows: List<View>
        get() = findViewById<RecyclerView>(R.id.rv).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * Throws NoSuchElementException when no laid-out row holds the text, which fails the test at
     * the lookup.
     */
    private fun Activity.row(text: String): View = rows.first { it.withText(text) != null }

    /**
     * For each row, joins with "|" the texts of whichever of these ids the row has, in this order.
     * A row with a single matching view gives just that text. The CheckBox is read as a TextView,
     * since CheckBox extends TextView.
     */
    private fun Activity.texts(): List<String> = rows.map { row -> listOf(R.id.tvTitle, R.id.tv_title, R.id.tvYear, R.id.tvEmployer, R.id.cb).mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.joinToString("|") }

    /**
     * Sets the text directly, so text watchers run. A caller that expects a reaction, such as the
     * search, settles afterwards.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * An empty text on this right-hand title action is how these tests check that a screen offers
     * no save or upload.
     */
    private fun Activity.rightTxt(): TextView = findViewById(R.id.iv_right)

    /** Taps as a finger does: a disabled view takes no click. */
    private fun tap(v: View) {
        // Down and up at (2, 2), 40 ms apart, make a tap. This goes through the view's own touch
        // handling, so a disabled view is not clicked. Phone.click calls performClick, which does
        // not go through that handling.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, 2f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 2f, 2f, 0))
        phone.settle(600)
    }

    /**
     * The confirmation dialog is the fragment tagged "reason" on the top activity, and null means
     * none is showing.
     */
    private fun dialog(): DialogFragment? = (phone.top as FragmentActivity).supportFragmentManager.findFragmentByTag("reason") as DialogFragment?

    private fun answer(confirm: Boolean) = phone.click(dialog()!!.dialog.findViewById(if (confirm) R.id.tvConfirm else R.id.tvCancel))

    /** Pulls the list down from its top. */
    private fun pull(a: Activity) {
        // The list goes back to its top and is laid out before the refresh starts.
        a.findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)
        phone.settle(500)
        val layout = a.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // The 2.5 s settle gives the reload time to reach the stub server and come back.
        layout.autoRefresh()
        phone.settle(2500)
        assertEquals(RefreshState.None, layout.state)   // the reload came back and ended the refresh
    }

    private fun scrollToEnd(a: Activity) {
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // Binding the last item is what loads the next page here. After 1.5 s, itemCount is
        // expected to pass the first 10.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        phone.settle(1500)
    }

    /**
     * The adapter's total, which also counts items that are not laid out, unlike rows.
     */
    private fun itemCount(a: Activity) = a.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount

    /** Picks the grade at [index] of evaluation_grade on the picker dialog. */
    private fun pickGrade(a: Activity, index: Int) {
        phone.click(a.findViewById(R.id.sivLv))
        val d = ShadowAlertDialog.getLatestDialog() as AlertDialog
        // Walks down from the dialog's custom frame through first children until it reaches the
        // NumberPicker, and throws if there is none. It then sets the value directly; index 1
        // shows 良好 further down.
        d.findViewById<ViewGroup>(android.R.id.custom).let { generateSequence(it as View) { v -> (v as? ViewGroup)?.getChildAt(0) }.first { v -> v is NumberPicker } as NumberPicker }.value = index
        phone.click(d.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * The stub pages by 10: scrolling to the end adds more, and a pull brings back only the first
     * page. The keyword narrows the list to one title, and liking toggles selected state and count
     * between 1 and 0.
     */
    @Test
    fun myShares_pageRefreshSearchAndLike() {
        val a = fromMine(R.id.sivShare)
        assertTrue(a is ShareActivity)
        assertEquals(10, itemCount(a))
        scrollToEnd(a)
        assertTrue(itemCount(a) > 10)
        pull(a)
        assertEquals(10, itemCount(a))
        a.type(R.id.etKeyword, "离婚")
        phone.settle(2000)
        assertEquals(listOf("离婚时房产如何分割"), a.texts())
        // A lambda, so that each read takes the first row as it stands after the list rebinds.
        val like = { a.rows[0].findViewById<TextView>(R.id.tvLike) }
        phone.click(like()); phone.settle(1000)
        assertTrue(like().isSelected); assertEquals("1", like().text.toString())
        phone.click(like()); phone.settle(1000)
        assertFalse(like().isSelected); assertEquals("0", like().text.toString())
    }

    /**
     * The editor opened by iv_right2 starts empty. Saving returns to the list with the new share
     * first. An existing row opens filled in, and its edited title shows in the list after saving.
     */
    @Test
    fun editShare_newAndExistingAreSaved() {
        val a = fromMine(R.id.sivShare)
        phone.click(a.findViewById(R.id.iv_right2))
        val e = phone.top
        assertTrue(e is ShareEditActivity)
        assertEquals("", e.findViewById<EditText>(R.id.etTitle).text.toString())
        e.type(R.id.etTitle, "遗嘱的几种形式"); e.type(R.id.etContent, "自书、代书、打印、录音录像。")
        phone.click(e.rightTxt()); phone.settle(1000)
        assertTrue(phone.top is ShareActivity)
        assertEquals("遗嘱的几种形式", a.texts()[0])
        phone.click(a.row("借条要写清哪些内容"))
        assertEquals("借条要写清哪些内容", phone.top.findViewById<EditText>(R.id.etTitle).text.toString())
        phone.top.type(R.id.etTitle, "借条的写法")
        phone.click(phone.top.rightTxt()); phone.settle(1000)
        assertTrue(phone.top is ShareActivity)
        assertTrue(a.texts().contains("借条的写法"))
    }

    /**
     * Saving checks the title before the content, each with its own toast. Back asks through the
     * "reason" dialog: cancel stays, confirm leaves without saving. An approved share is
     * read-only, refuses saving with 未修改, and goes back without asking.
     */
    @Test
    fun editShare_requiredFieldsApprovedReadOnlyAndBackAsks() {
        val a = fromMine(R.id.sivShare)
        phone.click(a.findViewById(R.id.iv_right2))
        val e = phone.top
        e.type(R.id.etContent, "内容")
        phone.click(e.rightTxt())
        assertEquals(e.getString(R.string.share_no_title), phone.toast())
        e.type(R.id.etContent, ""); e.type(R.id.etTitle, "标题")
        phone.click(e.rightTxt())
        assertEquals(e.getString(R.string.share_no_content), phone.toast())
        e.onBackPressed(); phone.settle(500)
        answer(false)
        assertTrue(phone.top === e)
        e.onBackPressed(); phone.settle(500)
        answer(true)
        assertTrue(phone.top === a)
        assertEquals(10, itemCount(a))   // nothing was saved: the first page again

        phone.click(a.row("劳动合同到期不续签能拿补偿吗"))   // status 1: approved
        val r = phone.top
        assertFalse(r.findViewById<EditText>(R.id.etTitle).isFocusable)
        assertEquals("", r.rightTxt().text.toString())
        // type bypasses focus, so the content really changes, and the save attempt checks that the
        // screen still refuses it.
        r.type(R.id.etContent, "改过")
        phone.click(r.rightTxt())
        assertEquals("未修改", phone.toast())
        r.onBackPressed(); phone.settle(800)
        assertNull(dialog())
        assertTrue(phone.top === a)
    }

    /**
     * A pull gives back the same list, the add screen's action reads 上传, and an existing summary
     * opens filled in with its basis unfocusable and no action.
     */
    @Test
    fun annualSummaries_listRefreshNewAndOpen() {
        val a = fromMine(R.id.sivSummary)
        assertTrue(a is AnnualSummaryActivity)
        val shown = a.texts()
        assertTrue(shown.contains("2025年度工作总结"))
        pull(a)
        // The two lists are equal, which shows the reload replaced the list and did not append to
        // it.
        assertEquals(shown, a.texts())
        phone.click(a.rightTxt())
        assertTrue(phone.top is AddAnnualSummaryActivity)
        assertEquals("上传", phone.top.rightTxt().text.toString())
        phone.top.onBackPressed(); phone.settle(800)
        phone.click(a.row("2025年度工作总结"))
        val v = phone.top
        assertEquals("2025年度工作总结", v.findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals("优秀", v.findViewById<SettingItemView>(R.id.sivLv).getSettingNameView().text.toString())
        assertFalse(v.findViewById<EditText>(R.id.etBasis).isFocusable)
        assertEquals("", v.rightTxt().text.toString())
    }

    /**
     * Once title, content, grade, one employment record and basis are filled, upload asks for
     * confirmation. Confirming returns to the list with the new summary first. Reopening it shows
     * only the chosen record.
     */
    @Test
    fun newAnnualSummary_isCheckedConfirmedAndSaved() {
        val a = fromMine(R.id.sivSummary)
        phone.click(a.rightTxt())
        val n = phone.top
        n.type(R.id.etTitle, "2026年度工作总结"); n.type(R.id.etContent, "全年值班五十次。")
        pickGrade(n, 1)
        assertEquals("良好", n.findViewById<SettingItemView>(R.id.sivLv).getSettingNameView().text.toString())
        phone.click(n.findViewById(R.id.sivEmployInfo))
        val ei = phone.top
        phone.click(ei.row("东湖社区").findViewById<CheckBox>(R.id.cb))
        phone.click(ei.rightTxt())
        assertTrue(phone.top === n)
        n.type(R.id.etBasis, "按时完成值班。")
        // With every field filled, upload shows the "reason" dialog rather than a toast.
        phone.click(n.rightTxt())
        assertNotNull(dialog())
        answer(true); phone.settle(1500)
        assertTrue(phone.top === a)
        assertEquals(listOf("2026年度工作总结", "2025年度工作总结"), a.texts())
        phone.click(a.row("2026年度工作总结"))
        phone.click(phone.top.findViewById(R.id.sivEmployInfo))
        assertEquals(listOf("东湖社区"), phone.top.texts())   // read-only: only the chosen record
    }

    /**
     * Lists the lawyer's three records, with the used record's checkbox disabled. Done returns the
     * checked ids, and reopening the picker shows them checked again.
     */
    @Test
    fun employInfo_usedRowsGreyPassedRowsCheckedDoneReturnsIds() {
        val a = fromMine(R.id.sivSummary)
        phone.click(a.rightTxt())
        val n = phone.top
        phone.click(n.findViewById(R.id.sivEmployInfo))
        val ei = phone.top
        assertTrue(ei is EmployInfoActivity)
        // One record covering two places shows them on two lines of a single text.
        assertEquals(listOf("城南街道", "阳光社区\n河畔社区", "东湖社区"), ei.texts())
        val used = ei.row("阳光社区\n河畔社区").findViewById<CheckBox>(R.id.cb)
        assertFalse(used.isEnabled)
        phone.click(ei.row("城南街道").findViewById(R.id.cb))
        phone.click(ei.rightTxt())
        assertTrue(phone.top === n)
        phone.click(n.findViewById(R.id.sivEmployInfo))
        assertTrue(phone.top.row("城南街道").findViewById<CheckBox>(R.id.cb).isChecked)
        assertFalse(phone.top.row("阳光社区\n河畔社区").findViewById<CheckBox>(R.id.cb).isChecked)
    }

    /**
     * Each upload with a field missing shows that field's toast, in order, and no dialog appears.
     * The disabled record can't be picked. Leaving with confirm saves nothing, so the count is
     * unchanged.
     */
    @Test
    fun newAnnualSummary_everyFieldRequiredAndUsedRecordsCannotBeChosen() {
        val a = fromMine(R.id.sivSummary)
        val before = itemCount(a)
        phone.click(a.rightTxt())
        val n = phone.top
        // Each call taps upload and compares the latest toast, so every check follows its own tap.
        val upload = { msg: Int -> phone.click(n.rightTxt()); assertEquals(n.getString(msg), phone.toast()) }
        upload(R.string.summary_input_title)
        n.type(R.id.etTitle, "总结")
        upload(R.string.summary_input_content)
        n.type(R.id.etContent, "内容")
        upload(R.string.summary_select_lv)
        pickGrade(n, 3)
        upload(R.string.summary_input_employmentId)
        phone.click(n.findViewById(R.id.sivEmployInfo))
        val ei = phone.top
        val used = ei.row("阳光社区\n河畔社区").findViewById<CheckBox>(R.id.cb)
        // tap rather than phone.click, because performClick would toggle the box whether or not it
        // is enabled.
        tap(used)
        assertFalse(used.isChecked)
        phone.click(ei.row("城南街道").findViewById(R.id.cb))
        phone.click(ei.rightTxt())
        upload(R.string.summary_input_disreputable)
        assertNull(dialog())
        n.onBackPressed(); phone.settle(500)
        answer(true)
        assertTrue(phone.top === a)
        assertEquals(before, itemCount(a))
    }

    /**
     * A header row for each year, newest first, comes before that year's records. A record shows
     * its period as two dates joined by ——.
     */
    @Test
    fun hireHistory_sectionsByYear() {
        val h = fromMine(R.id.sivHistory)
        assertTrue(h is HireHistoryActivity)
        assertEquals(listOf("2026年", "城南街道", "2025年", "阳光社区\n河畔社区", "2024年", "东湖社区"), h.texts())
        assertEquals("2026.01.01 —— 2026.12.31", h.row("城南街道").findViewById<TextView>(R.id.tvTime).text.toString())
    }
}
