/*
 * Robolectric tests that drive the work-record list and its editor through the app's own screens
 * against StubServer. Each test starts with signIn, which resets the app's statics, passes the
 * guide, logs in from the 工作 tab, sets main and returns the WorkFragment. The helpers read that
 * fragment's RecyclerView and adapter data, open AddWorkActivity from a row or the add button, tap
 * dialog buttons found by fragment tag, and answer the image picker with generated PNG files.
 * Where a test stops StubServer to check a failure, it starts it again before going on.
 */
package com.meldalia.lawyeryuyao

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.meldalia.lawyermanager.widget.TitleBar
import com.meldalia.lawyeryuyao.bean.WorkItem
import com.meldalia.lawyeryuyao.ui.work.WorkAdapter
import com.meldalia.lawyeryuyao.ui.work.WorkFragment
import com.meldalia.lawyeryuyao.ui.work.addwork.AddWorkActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import androidx.test.platform.app.InstrumentationRegistry
import me.leon.devsuit.android.SPUtils
import server.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The work records on the 工作 tab, from the app's start, against the server stand-in. */
class WorkTest : AppTest() {
    /**
     * Set by signIn; openEditor pauses it, and tests compare phone.top with it to check that the
     * editor has closed.
     */
    private lateinit var main: Activity

    /** The app's start as a new user: guide, then the 工作 tab asks for a login with the code the server sent. */
    private fun signIn(tel: String = "13800000001"): WorkFragment {
        // a new install: Robolectric keeps the app's statics from the test before
        App.housekeeperLawyer = null
        App.registrationId = null
        // Clears SPUtils' private static instance through reflection, so the next use does not
        // reuse the one built in the test before.
        ReflectionHelpers.setStaticField(SPUtils::class.java, "sInstance", null)
        phone.grantAll()
        phone.launch()
        phone.click(phone.top.findViewById(R.id.btnEnter))
        // The enter button leaves the guide, so the activity now on top is the main one.
        main = phone.top
        val bottom = main.findViewById<ViewGroup>(R.id.bottom)
        // Finds the bottom-bar tab whose second child reads 工作; first throws if no tab matches,
        // and the cast fails if a child is not a ViewGroup.
        phone.click((0 until bottom.childCount).map { bottom.getChildAt(it) as ViewGroup }
            .first { (it.getChildAt(1) as TextView).text == "工作" })
        val login = phone.top
        login.findViewById<EditText>(R.id.etAccount).setText(tel)
        // The code is requested first, so the server has a code for tel that lastCode can hand
        // back.
        phone.click(login.findViewById(R.id.tvGetVerifyCode))
        login.findViewById<EditText>(R.id.etVerifyCode).setText(StubServer.lastCode(tel))
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        phone.click(login.findViewById(R.id.btnLogin))
        phone.settle(2500)
        // After login has settled, the login screen must be gone and main on top again.
        assertSame(main, phone.top)
        // The fragment is looked up by a tag equal to its class name; the cast throws if it is
        // absent.
        return (main as FragmentActivity).supportFragmentManager.findFragmentByTag(WorkFragment::class.java.name) as WorkFragment
    }

    /** Opens the editor from the list; pauses the list below it as a phone does (Phone leaves it running). */
    private fun openEditor(view: View): AddWorkActivity {
        phone.click(view)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        // The cast throws if the click did not bring an AddWorkActivity to the top.
        return phone.top as AddWorkActivity
    }

    private val WorkFragment.rv: RecyclerView get() = view!!.findViewById(R.id.rv)
    /**
     * Reads the adapter's current data on each access, so it reflects later page loads, refreshes
     * and deletions.
     */
    private val WorkFragment.rows: List<WorkItem> get() = (rv.adapter as WorkAdapter).data

    /**
     * The title must be present in rows: RecyclerView binds holders only for rows on screen, so
     * the row is scrolled into view first; otherwise findViewHolderForAdapterPosition gives null
     * and the !! throws.
     */
    private fun WorkFragment.row(title: String, child: Int): View {
        val position = rows.indexOfFirst { it.title == title }
        rv.scrollToPosition(position)
        phone.settle(300)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(child)
    }

    /** Taps a button of the IosChooseDialog / IosConfirmDialog shown under [tag]. */
    private fun dialog(fm: FragmentManager, tag: String, button: Int) {
        val d = fm.findFragmentByTag(tag) as DialogFragment
        // The dialog fragment must be showing; its dialog is null otherwise and the !! throws.
        phone.click(d.dialog!!.findViewById(button))
    }

    /**
     * The title bar's right button saves the record; the tests read its outcome from the toast.
     */
    private fun upload() = phone.click(phone.top.findViewById<TitleBar>(R.id.tb).findViewById<Button>(R.id.iv_right))

    private fun pickFromDialog() {
        // Accepts the latest AlertDialog with its positive button, which keeps whatever the picker
        // has preselected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        phone.settle(300)
    }

    /** Taps 添加图片 and answers the system picker with [n] small image files. */
    private fun addImages(n: Int): List<File> {
        val add = phone.top
        add.findViewById<View>(R.id.sivAddImg).performClick()
        val files = (1..n).map { i ->
            File(add.cacheDir, "img_${System.nanoTime()}_$i.png").apply {
                // The fill colour is offset by i, so files 1 and 2 hold different pixels and the
                // byte comparison in addRecordWithImagesUploadsAndSaves can tell them apart.
                val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2060A0.toInt() + i) }
                outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // The first URI starts the ClipData and each further file is added as an item, the form a
        // multi-select picker returns.
        val picked = ClipData.newRawUri("images", Uri.fromFile(files[0]))
        files.drop(1).forEach { picked.addItem(ClipData.Item(Uri.fromFile(it))) }
        val request = shadowOf(add).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Answering with the request's own intent lets the activity match the result to its
        // request.
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        // The wait grows with the count: n = 9 gives 1500 + 2700 = 4200 ms.
        phone.settle(1500 + 300L * n)
        return files
    }

    private fun photos() = phone.top.findViewById<RecyclerView>(R.id.rvPhoto)

    @Test
    fun workListPagesAndReloadsOnAPull() {
        val work = signIn()
        assertEquals(10, work.rows.size)
        // Each adjacent pair must be in descending workBeginTime order, compared as strings.
        assertTrue(work.rows.zipWithNext().all { (a, b) -> a.workBeginTime >= b.workBeginTime })
        // the next page fails while the server is down; back at the end of the list it loads
        StubServer.stop()
        work.rv.scrollToPosition(9)
        phone.settle(1500)
        // Scrolling to the last row asks for the next page, which fails while the server is down,
        // so the list keeps its 10 rows.
        assertEquals(10, work.rows.size)
        StubServer.start()
        // Scrolls far back up, so that the next scroll to row 9 reaches the end of the list again
        // and asks for the page once more.
        work.rv.scrollBy(0, -100000)
        phone.settle(300)
        work.rv.scrollToPosition(9)
        phone.settle(1500)
        assertTrue(work.rows.size > 10)
        assertEquals("社区法律讲座第1期", work.rows.last().title)
        work.rv.scrollToPosition(0)
        phone.settle(300)
        work.view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        phone.settle(2500)
        // A pull-refresh replaces the list with the first 10 rows instead of adding to it.
        assertEquals(10, work.rows.size)
    }

    @Test
    fun deleteAsksAndRemovesTheRecord() {
        val work = signIn()
        phone.click(work.row("社区法律讲座第8期", R.id.delete))
        dialog(work.childFragmentManager, "deleteWork", R.id.tvCancel)
        phone.settle(800)
        // Cancel leaves the record in place.
        assertTrue(work.rows.any { it.title == "社区法律讲座第8期" })
        phone.click(work.row("社区法律讲座第8期", R.id.delete))
        dialog(work.childFragmentManager, "deleteWork", R.id.tvConfirm)
        phone.settle(1500)
        // The count stays at 10 while the title is gone, so the list again holds a full first page
        // rather than nine rows.
        assertEquals(10, work.rows.size)
        assertFalse(work.rows.any { it.title == "社区法律讲座第8期" })
    }

    /** The save through NetRequest and the image through OssUploader reach the server stand-in. */
    @Test
    fun addRecordWithImagesUploadsAndSaves() {
        val work = signIn()
        val add = openEditor(work.view!!.findViewById(R.id.iv_right2))
        phone.click(add.findViewById(R.id.sivWorkTime))
        pickFromDialog()
        phone.click(add.findViewById(R.id.sivService))
        pickFromDialog()
        add.findViewById<EditText>(R.id.etTitle).setText("法律援助值班")
        add.findViewById<EditText>(R.id.etContent).setText("接待来访群众三人。")
        // an upload that fails (the server is down) is told, and adds nothing
        StubServer.stop()
        addImages(1)
        assertEquals("图片上传失败", phone.toast())
        assertEquals(0, photos().adapter!!.itemCount)
        StubServer.start()
        val files = addImages(2)
        assertEquals(2, photos().adapter!!.itemCount)
        // Deletes the photo of files[0]; only files[1] stays, and the check below compares its
        // bytes with the saved URL.
        phone.click(photos().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tvDelete))
        assertEquals(1, photos().adapter!!.itemCount)
        upload()
        assertEquals("添加成功", phone.toast())
        phone.settle(1500)
        assertSame(main, phone.top)
        // The new record appears first because the list is ordered newest first.
        val saved = work.rows[0]
        assertEquals("法律援助值班", saved.title)
        // The unit chosen in the service picker.
        assertEquals("阳光社区", saved.deptName)
        assertTrue(saved.fileUrl!!.startsWith("https://example-bucket.oss-cn-hangzhou.aliyuncs.com/"))
        assertArrayEquals(files[1].readBytes(), URL(saved.fileUrl).readBytes())
    }

    @Test
    fun editSendsOnlyChangedFieldsAndAsksOnBack() {
        val work = signIn()
        val edit = openEditor(work.row("社区法律讲座第9期", R.id.edit))
        val title = edit.findViewById<EditText>(R.id.etTitle)
        assertEquals("社区法律讲座第9期", title.text.toString())
        // meanwhile the record's content changes on the server: an edit of the title alone must keep it
        val id = work.rows.first { it.title == "社区法律讲座第9期" }.id
        post("https://api.example:9091/housekeeper/yuyao/workingrecord/updateByPrimaryKey", "id=$id&content=server")
        title.setText("社区法律讲座第9期（补）")
        edit.onBackPressed()
        phone.settle(500)
        // Going back with an unsaved change shows the "modify" dialog; cancel keeps the editor
        // open.
        dialog(edit.supportFragmentManager, "modify", R.id.tvCancel)
        assertSame(edit, phone.top)
        upload()
        phone.settle(1500)
        assertSame(main, phone.top)
        val changed = work.rows.first { it.id == id }
        assertEquals("社区法律讲座第9期（补）", changed.title)
        // The content set on the server survives, so the save sent only the changed title.
        assertEquals("server", changed.content)
        // a record that can no longer be changed opens read-only
        val readOnly = openEditor(work.row("年终普法宣传", R.id.content))
        assertFalse(readOnly.findViewById<EditText>(R.id.etTitle).isFocusable)
        assertEquals("", readOnly.findViewById<Button>(R.id.iv_right).text.toString())
        phone.click(readOnly.findViewById(R.id.sivService))
        // Nothing earlier in this test showed an AlertDialog, so null means the read-only editor
        // opened no picker.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // a record kept without a begin time opens as well
        AddWorkActivity.Launcher.start(readOnly, changed.copy(workBeginTime = ""))
        phone.settle(800)
        assertEquals("社区法律讲座第9期（补）", phone.top.findViewById<EditText>(R.id.etTitle).text.toString())
    }

    @Test
    fun addRefusesMissingFieldsAndMoreThanFiftyImages() {
        val work = signIn()
        val add = openEditor(work.view!!.findViewById(R.id.iv_right2))
        // Each pair is the toast expected while that field is still empty and the step that fills
        // it; the order matches the order in which the editor reports missing fields.
        val steps = listOf(
            "请选择工作时间" to { phone.click(add.findViewById(R.id.sivWorkTime)); pickFromDialog() },
            "请选择服务单位" to { phone.click(add.findViewById(R.id.sivService)); pickFromDialog() },
            "请输入工作标题" to { add.findViewById<EditText>(R.id.etTitle).setText("标题") },
            "请输入工作内容" to { add.findViewById<EditText>(R.id.etContent).setText("内容") })
        for ((message, fill) in steps) {
            // Each save attempt reports the first field still missing, then the field is filled so
            // the next attempt reports the next one.
            upload()
            assertEquals(message, phone.toast())
            fill()
        }
        // Six batches of 9 give 54 images, over the limit of 50.
        repeat(6) { addImages(9) }
        assertEquals(54, photos().adapter!!.itemCount)
        upload()
        assertEquals("最多选择50张图片,请删除多余的图片", phone.toast())
        assertSame(add, phone.top)
    }

    @Test
    fun lawyerWithoutRecordsSeesEmptyViewAndNoUnits() {
        // A number whose lawyer has no records.
        val work = signIn("13600000003")
        assertEquals(0, work.rows.size)
        assertEquals(View.VISIBLE, work.view!!.findViewById<View>(R.id.emptyText).visibility)
        val add = openEditor(work.view!!.findViewById(R.id.iv_right2))
        phone.click(add.findViewById(R.id.sivService))
        // Without any employment record, the service tap shows the "noWork" dialog instead of a
        // picker.
        val d = (add as FragmentActivity).supportFragmentManager.findFragmentByTag("noWork") as DialogFragment
        assertEquals("当前没有聘用记录", d.dialog!!.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    private fun post(url: String, form: String) {
        // Posts a raw form, so the values must already be URL-safe; reading the input stream
        // throws on an HTTP error status.
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        assertTrue(c.inputStream.reader().readText().contains("\"code\":0"))
    }
}
