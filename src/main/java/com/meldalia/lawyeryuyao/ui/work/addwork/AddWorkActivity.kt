/*
 * Lets the user create a new work record or edit one passed in through the intent. initContent
 * fills the form from that item, sets up the title-bar actions and the image grid, and attaches
 * the row listeners. Clicks on the three setting rows open a unit picker, a time picker or an
 * image upload. validateAndSubmit then builds a field map for the presenter. The pickers and
 * uploads write plain fields (workBeginTime, deptId, deptType, fileUrls), and submission and the
 * back-press check read them; the presenter answers through showWorkUnits, onSuccess and onError.
 */
package com.meldalia.lawyeryuyao.ui.work.addwork

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.WorkItem
import com.meldalia.lawyeryuyao.bean.WorkUnitBean
import com.meldalia.lawyeryuyao.imgName
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.dialog.IosConfirmDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.picker.GalleryPicker
import com.meldalia.lawyermanager.utils.picker.PickerDialog
import com.meldalia.lawyermanager.utils.canEdit
import com.meldalia.lawyermanager.utils.visibleOrGone
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyermanager.widget.SettingItemView
import com.meldalia.lawyermanager.widget.TitleBar
import me.leon.alioss.oss.OssUploader
import me.leon.devsuit.android.KeyboardUtils
import app.util.FileLogger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AddWorkActivity : MvpTitleActivity<AddWorkPresenter, AddWorkView>(), AddWorkView {
    /**
     * Filled by showWorkUnits once the presenter has loaded them. While it is null or empty, the
     * unit picker shows the no-records dialog instead.
     */
    private var workUnits: List<WorkUnitBean.WorkUnit>? = null
    /**
     * True only when an item came in through the intent. It switches submission from a full field
     * map to a diff against that item.
     */
    private var editing = false
    private var workItem: WorkItem? = null
    private lateinit var imageAdapter: ImageAdapter
    /**
     * These stay empty until picked or loaded from the item. validateAndSubmit rejects an empty
     * value, and hasUnsavedChanges treats all-empty as an untouched form.
     */
    private var workBeginTime = ""
    private var deptId = ""
    private var deptType = ""
    /**
     * Uploaded image URLs, joined with ';' for the fileUrl field. initContent may replace this
     * list, but only before the ImageAdapter is built on it.
     */
    private var fileUrls = mutableListOf<String>()
    /**
     * Taken from the item's updateFlag. False makes the text fields read-only, hides the submit
     * action and leaves the rows without click listeners.
     */
    private var updateEnabled = true
    /**
     * The running upload chain, kept so onDestroy can dispose it.
     */
    private var uploading: Disposable? = null
    /**
     * Built on first use, which happens inside an upload's map step.
     */
    private val ossUploader: OssUploader by lazy {
        OssUploader.create(
            this, "https://oss-cn-hangzhou.aliyuncs.com",
            "example-bucket", "https://sts.example:9091/oss/getStstoken"
        )
    }

    companion object Launcher {
        /**
         * With no item the screen opens an empty form; with a WorkItem it opens in edit mode.
         * NEW_TASK allows ctx to be a non-activity context.
         */
        fun start(ctx: Context, item: WorkItem? = null) {
            val intent = Intent(ctx, AddWorkActivity::class.java)
            intent.putExtra("item", item)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }


    private fun onClick(view: View) {
        when (view.id) {
            R.id.sivService -> {
                KeyboardUtils.hideKeyboard(this)
                // Unit names are de-duplicated for display, so two units that share a name appear
                // only once in the picker.
                val showUnits = workUnits?.map { it.servingTheCommunityName }?.distinct()?.toTypedArray()
                if (showUnits.isNullOrEmpty()) {
                    IosConfirmDialog.newInstance("当前没有聘用记录", false).show(supportFragmentManager, "noWork")
                    return
                }
                PickerDialog.getInstance().showOptionPicker(this,
                    showUnits,
                    findViewById<SettingItemView>(R.id.sivService).getSettingNameView(),
                    object : PickerDialog.PickerListener {
                        override fun onPicked(selectedValueText: String?, selectOptionId: String?, code: String?) {
                            // Maps the picked display name back to the first unit with that name,
                            // to get the code and type sent on submit.
                            workUnits?.first { it.servingTheCommunityName == selectedValueText }?.let {
                                deptId = it.servingTheCommunityCode
                                deptType = it.deptType
                            }
                        }
                    })
            }
            R.id.sivWorkTime -> {
                KeyboardUtils.hideKeyboard(this)
                PickerDialog.getInstance().showTimePicker(this,
                    findViewById<SettingItemView>(R.id.sivWorkTime).getSettingNameView(),
                    object : PickerDialog.PickerListener {
                        override fun onPicked(selectedValueText: String?, selectOptionId: String?, code: String?) {
                            // The displayed time text itself becomes the begin time; when editing,
                            // it is compared with the item's workBeginTimeHint.
                            workBeginTime = selectedValueText!!
                            FileLogger.debug(workBeginTime)
                        }
                    })
            }
            R.id.sivAddImg -> {
                // Null when CAMERA is not granted (a request is then sent): no overlay, nothing to upload.
                val paths = GalleryPicker.pickImagePaths(this, 9) ?: return
                // The overlay is shown 400 ms later, posted on the overlay view itself.
                findViewById<FrameLayout>(R.id.flProgress).postDelayed({ showProgress() }, 400)
                uploading = paths
                    ?.observeOn(Schedulers.io())
                    ?.map {
                        FileLogger.debugWithTag("upload", "map ${Thread.currentThread().name}")
                        // Each path gets its object key from imgName and is uploaded synchronously
                        // off the main thread. The key is carried in the pair so a success can be
                        // turned into a URL.
                        val key = it.imgName()
                        Pair(key, ossUploader.putObjectSync(key, it))
                    }
                    ?.parallel()
                    ?.runOn(Schedulers.io())
                    ?.sequential()
                    ?.doOnTerminate {
                        FileLogger.debugWithTag("upload", "doOnTerminate ${Thread.currentThread().name}")
                        hideProgress()
                        FileLogger.debugWithTag("upload", "doOnTerminate")
                    }
                    ?.doOnCancel {
                        FileLogger.debugWithTag("upload", "doOnCancel ${Thread.currentThread().name}")
                        hideProgress()
                    }
                    ?.subscribe({
                        FileLogger.debugWithTag("upload", "subscribe ${Thread.currentThread().name}")
                        // Only a 200 status counts as success. A null result or any other status
                        // shows a failure toast, and the stream goes on with the remaining images.
                        if (it.second?.statusCode == 200) {
                            // fileUrls is the list the ImageAdapter was built with, so it changes on
                            // the UI thread, with notifyDataSetChanged.
                            val url = ossUploader.getObjectUrl(it.first)
                            runOnUiThread {
                                fileUrls.add(url)
                                imageAdapter.notifyDataSetChanged()
                            }
                        } else {
                            FileLogger.debugWithTag("upload", " 失败${it.first}" +"  ${it.second}")
                            runOnUiThread { showToast(this, "图片上传失败") }
                        }
                    }, {
                        // An exception ends the whole chain: it is logged and one toast is shown,
                        // while URLs already added stay in the list.
                        LogErrorConsumer.accept(it)
                        runOnUiThread { showToast(this, "图片上传失败") }
                    }, {
                        // On completion the grid is refreshed, and the row's border is hidden when
                        // there are no images.
                        FileLogger.warnWithTag("upload", "上传完成" + "  " + fileUrls)
                        runOnUiThread {
                            imageAdapter.notifyDataSetChanged()
                            findViewById<SettingItemView>(R.id.sivAddImg).hideBorder(fileUrls.isEmpty())
                        }
                    })

            }
        }
    }

    private fun applyEditable() {
        // Only the two text fields follow updateFlag; the pickers are locked by never receiving
        // click listeners.
        findViewById<EditText>(R.id.etContent).canEdit(updateEnabled)
        findViewById<EditText>(R.id.etTitle).canEdit(updateEnabled)
    }


    private fun validateAndSubmit() {
        // When editing with updates allowed, the map holds only the changed fields plus id; for a
        // new item it holds every field.
        val updatedFields = mutableMapOf<String, String>()
        when {
            // Checks run in this order; the first one that fails shows its toast and nothing is
            // sent.
            workBeginTime.isEmpty() -> showToast(this, "请选择工作时间")
            deptId.isEmpty() || deptType.isEmpty() -> showToast(this, "请选择服务单位")
            findViewById<EditText>(R.id.etTitle).text.toString().trim().isEmpty() -> showToast(this, "请输入工作标题")
            findViewById<EditText>(R.id.etContent).text.toString().trim().isEmpty() -> showToast(this, "请输入工作内容")
            // Caps the total at 50 images, which several picks of up to 9 each can exceed.
            fileUrls.size > 50 -> showToast(this, "最多选择50张图片,请删除多余的图片")
            else -> {
                if (updateEnabled && editing) {
                    workItem?.let {
                        val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
                        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()

                        // Changing the unit sends both deptId and deptType, so the two always
                        // travel together.
                        if (workBeginTime != it.workBeginTimeHint) {
                            updatedFields["workBeginTime"] = workBeginTime
                        }
                        if (deptId != it.deptId) {
                            updatedFields["deptId"] = deptId
                            updatedFields["deptType"] = deptType
                        }
                        if (title != it.title) {
                            updatedFields["title"] = title
                        }
                        if (content != it.content) {
                            updatedFields["content"] = content
                        }
                        // Example: URLs a and b join to "a;b" and are compared as one string with
                        // the item's fileUrl, so reordering the images also counts as a change.
                        val files = fileUrls.joinToString(";")
                        if (files != it.fileUrl) {
                            updatedFields["fileUrl"] = files
                        }
                        // When no field differs, the user is told and the presenter is not called;
                        // id is added only after this check, so it never counts as a change.
                        if (updatedFields.isEmpty()) {
                            showToast(this, "未修改")
                            return
                        }
                        FileLogger.debug(updatedFields.toString())
                        updatedFields["id"] = it.id.toString()
                    }
                } else if (!editing) {
                    // A new item sends all six fields; fileUrl may be an empty string when no
                    // image was uploaded.
                    updatedFields["workBeginTime"] = workBeginTime
                    updatedFields["deptId"] = deptId
                    updatedFields["deptType"] = deptType
                    updatedFields["content"] = findViewById<EditText>(R.id.etContent).text.toString().trim()
                    updatedFields["fileUrl"] = fileUrls.joinToString(";")
                    updatedFields["title"] = findViewById<EditText>(R.id.etTitle).text.toString().trim()
                }
                presenter?.submit(updatedFields)
            }
        }

    }

    /**
     * While editing, this compares the same values validateAndSubmit diffs, except deptType. A new
     * form counts as changed once any field or image is filled in.
     */
    private fun hasUnsavedChanges(): Boolean = when {
        editing -> {
            // editing is set only when workItem is non-null, so the assertion holds.
            workItem!!.let {
                val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
                val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
                val files = fileUrls.joinToString(";")
                !(workBeginTime == it.workBeginTimeHint
                        && deptId == it.deptId
                        && title == it.title
                        && content == it.content
                        && files == it.fileUrl)
            }
        }
        workBeginTime.isEmpty() && deptId.isEmpty() &&
                findViewById<EditText>(R.id.etTitle).text.toString().trim().isEmpty() &&
                findViewById<EditText>(R.id.etContent).text.toString().trim().isEmpty() && fileUrls.isEmpty() -> {
            false
        }
        else -> {
            true
        }
    }

    override fun provideLayoutId(): Int = R.layout.activity_add_work


    /**
     * This is called from the upload thread in doOnTerminate and doOnCancel, so the view change is
     * posted to the UI thread.
     */
    private fun hideProgress() {
        FileLogger.debugWithTag("upload", "hide pb")
        runOnUiThread {
            val pb = findViewById<FrameLayout>(R.id.flProgress)
            pb.visibleOrGone(false)
        }
    }

    private fun showProgress() {
        FileLogger.debugWithTag("upload", "show pb")
        runOnUiThread {
            val pb = findViewById<FrameLayout>(R.id.flProgress)
            pb.visibleOrGone(true)
        }
    }

    override fun onBackPressed() {
        // With unsaved edits, a confirmation dialog must be accepted before finishing; otherwise
        // the screen closes at once.
        when (hasUnsavedChanges()) {
            true -> {
                IosChooseDialog.newInstance("", "您正在编辑，若退出将无法保存，请确认？").let {
                    it.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm() {
                            finish()
                        }

                        // Cancelling leaves the user on the form with the edits intact.
                        override fun cancel() {

                        }

                    })
                    it.show(supportFragmentManager, "modify")
                }
            }
            false -> finish()
        }
    }

    /**
     * Shows the presenter's error message and keeps the form open, so the user can retry.
     */
    override fun onError(err: Throwable) {
        showToast(this, err.message)
    }

    override fun onDestroy() {
        // Disposed before super, so an upload that is still running stops delivering results to
        // this screen.
        uploading?.dispose()
        super.onDestroy()
    }

    /**
     * Called by the presenter after a successful submit; the screen then closes.
     */
    override fun onSuccess() {
        showToast(this, "添加成功")
        finish()
    }

    override fun initContent() {
        // A missing extra, or one that is not a WorkItem, leaves workItem null and keeps the
        // screen in create mode.
        workItem = intent.getSerializableExtra("item") as? WorkItem
        workItem?.let {
            FileLogger.debug(it.toString())
            editing = true
            updateEnabled = it.updateFlag
            applyEditable()
            // An empty or null fileUrl gives an empty list rather than one blank entry; "a;b"
            // gives [a, b].
            fileUrls = (it.fileUrl?.takeIf { s -> s.isNotEmpty() })?.split(";")?.toMutableList()
                ?: mutableListOf<String>()
            deptId = it.deptId
            deptType = it.deptType
            workBeginTime = it.workBeginTimeHint
            findViewById<SettingItemView>(R.id.sivWorkTime).setName(it.workBeginTimeHint)
            findViewById<SettingItemView>(R.id.sivService).setName(it.deptName)
            findViewById<EditText>(R.id.etTitle).setText(it.title)
            findViewById<EditText>(R.id.etContent).setText(it.content)
            FileLogger.debug(fileUrls.size.toString())
            findViewById<SettingItemView>(R.id.sivAddImg).hideBorder(fileUrls.isEmpty())
        }

        // 布局完成后隐藏软键盘
        findViewById<TitleBar>(R.id.tb).post {
            KeyboardUtils.hideKeyboard(this)
        }
        findViewById<TitleBar>(R.id.tb).apply {
            setTitle("新增工作")
            setLeftClick {
                onBackPressed()
            }
            // Without update rights the title bar gets no submit action, the rows get no listeners
            // and units are not loaded.
            if (updateEnabled) {
                setRightTxt("上传")
                setRightTxtColor(resources.getColor(R.color.colorAccent))
                setRightClick {
                    validateAndSubmit()
                }
                this@AddWorkActivity.findViewById<SettingItemView>(R.id.sivAddImg).setOnClickListener { onClick(it) }
                this@AddWorkActivity.findViewById<SettingItemView>(R.id.sivWorkTime).setOnClickListener { onClick(it) }
                this@AddWorkActivity.findViewById<SettingItemView>(R.id.sivService).setOnClickListener { onClick(it) }
                // Units load asynchronously; until showWorkUnits arrives, the unit picker reports
                // that there are no records.
                presenter?.loadWorkUnits()
            }
        }

        findViewById<SettingItemView>(R.id.sivAddImg).setBorderMargin(15)
        // This must come after fileUrls is replaced above, so the adapter and this activity share
        // one list.
        imageAdapter = ImageAdapter(fileUrls, updateEnabled).apply {
            // A click on any child view of an image cell removes that image.
            setOnItemChildClickListener(RemoveImageListener(this))
        }
        findViewById<RecyclerView>(R.id.rvPhoto).apply {
            // Images are laid out three per row.
            layoutManager = GridLayoutManager(this@AddWorkActivity, 3)
            adapter = imageAdapter
        }
    }


    override fun createPresenter(): AddWorkPresenter = AddWorkPresenter()
    /**
     * Replaces any earlier list; the unit picker reads it again on each click.
     */
    override fun showWorkUnits(list: List<WorkUnitBean.WorkUnit>) {
        workUnits = list
        FileLogger.debug(list.toString())
    }
}
