/*
 * Lets the user write a new annual summary, or view an existing one passed in as a SummaryItem
 * extra. When an item is present, initContent fills the form from it, sets creating to false and
 * locks the fields. The toolbar action checks the form with canSubmit and asks for confirmation.
 * It then hands a map of field values to the presenter, whose onSuccess callback closes the
 * screen. Employment record ids are chosen in EmployInfoActivity through RxResult and held in
 * employmentIds, which feeds both the submission and the unsaved-input checks.
 */
package com.meldalia.lawyeryuyao.ui.summary.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.picker.PickerDialog
import com.meldalia.lawyermanager.utils.canEdit
import com.meldalia.lawyermanager.utils.colorRes
import com.meldalia.lawyermanager.utils.showToastRes
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.SummaryItem
import com.meldalia.lawyeryuyao.ui.summary.employinfo.EmployInfoActivity
import app.util.logDebug
import app.util.debugWithTag
import io.reactivex.functions.Predicate
import kotlinx.android.synthetic.main.activity_add_annual_summary.*
import me.leon.devsuit.android.KeyboardUtils
import me.leon.rxresult.ResultData
import me.leon.rxresult.RxResult

class AddAnnualSummaryActivity : MvpTitleActivity<AddAnnualSummaryPresenterImpl, AddAnnualSummaryView>(),
    AddAnnualSummaryView {

    /**
     * Null means a new summary is being written. It is assigned only in initContent and can be
     * read from outside.
     */
    var summaryItem: SummaryItem? = null
        private set
    /**
     * Turns false only when initContent finds an item. It controls whether fields are editable,
     * the toolbar text, the back prompt and submission.
     */
    private var creating = true
    /**
     * Replaced by the item's employmentRecordIds or by the picker result. It can become null if
     * the result has no "ids" extra, and canSubmit treats null and empty alike.
     */
    private var employmentIds: String? = ""

    /**
     * Applies creating to the three text fields and the grade picker. It is called only after
     * creating has been set to false.
     */
    private fun setFieldsEnabled() {
        etContent.canEdit(creating)
        etTitle.canEdit(creating)
        etBasis.canEdit(creating)
        sivLv.isEnabled = creating
    }


    /**
     * The discard prompt appears only while creating and with something entered. In view mode, or
     * with an empty form, the screen closes at once, and cancelling the prompt keeps the screen
     * open.
     */
    override fun onBackPressed() {
        val hasInput = hasUnsavedInput()

        if (hasInput && creating) {
            val dialog =
                IosChooseDialog.newInstance("", "您的年度总结正在编辑，若退出将无法保存，请确认？")
            dialog.callback = object : BaseDialogFragment.DialogCallback {
                override fun onConfirm() {
                    finish()
                }

                override fun cancel() {
                }

            }
            dialog.show(supportFragmentManager, "reason")
        } else {
            finish()
        }
    }

    /**
     * Called by the presenter when the server answers with code 0.
     */
    override fun onSuccess() {
        finish()
    }


    /**
     * The item must be read before the toolbar is set up, because creating decides the right-hand
     * text and the submit path.
     */
    override fun initContent() {
        summaryItem = intent.getSerializableExtra("item") as? SummaryItem
        debugWithTag("EmployInfo", summaryItem.toString())
        summaryItem?.also {
            creating = false
            setFieldsEnabled()
            etTitle.setText(it.title)
            etContent.setText(it.content)
            sivLv.setName(it.selfAssessment)
            sivLv.settingNameView.colorRes(R.color.gray_15)
            sivEmployInfo.settingNameView.apply {
                text = "查看雇佣记录"
                colorRes(R.color.gray_15)
            }
            etBasis.setText(it.selfAssessmentBasis)
            employmentIds = it.employmentRecordIds
        }


        tb.apply {
            setTitle("年度总结")
            // An existing item gets an empty right-hand text, so there is no visible upload
            // action.
            setRightTxt(if (creating) "上传" else "")
            setRightClick {
                // canSubmit runs first, and its toasts show here. The confirmation and the request
                // follow only while creating.
                if (canSubmit()) {
                    if (creating) {
                        IosChooseDialog.newInstance("", "一旦提交将不能修改，确定提交吗？").apply {
                            callback = object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm() {
                                    presenter?.submit(
                                        mutableMapOf<String, Any?>(
                                            "employmentRecordIds" to employmentIds,
                                            "title" to getTitleText(),
                                            "content" to getContentText(),
                                            "selfAssessment" to getSelfAssessmentText(),
                                            "selfAssessmentBasis" to getBasisText()
                                        ).apply {
                                            summaryItem?.also {
                                                put("id", it.id.toString())
                                            }
                                        }
                                    )
                                }

                                override fun cancel() {
                                }
                            }
                            show(supportFragmentManager, "reason")
                        }
                    }
                }
            }
            setLeftClick {
                onBackPressed()
            }
        }
        // The label view is handed to the picker, and getSelfAssessmentText later reads the grade
        // from its text. The listener only recolours it.
        sivLv.setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            PickerDialog.getInstance().show(
                this,
                R.array.evaluation_grade,
                sivLv.settingNameView,
                object : PickerDialog.PickerListener {
                    override fun onPicked(data0: String?, data1: String?, data2: String?) {
                        sivLv.settingNameView.colorRes(R.color.gray_15)
                    }

                })
        }

        sivEmployInfo.setOnClickListener {
            openEmployInfo()
        }

    }

    /**
     * Sends the current ids and creating as "can_submit". Results without a data Intent are
     * dropped, so employmentIds keeps its old value.
     */
    @SuppressLint("CheckResult")
    private fun openEmployInfo() {
        RxResult.with(this)
            .startIntent(Intent(this, EmployInfoActivity::class.java).apply {
                putExtra("ids", employmentIds)
                putExtra("can_submit", creating)
            })
            .filter(ActivityResultFilter)
            .subscribe {
                // getStringExtra returns null when the "ids" extra is absent.
                employmentIds = it.data().getStringExtra("ids")
                logDebug(" back  $employmentIds")
                sivEmployInfo.settingNameView.apply {
                    text = "查看聘用记录"
                    colorRes(R.color.gray_15)
                }
            }
    }

    /**
     * For an existing item, returns true only if some field differs from it. For a new summary, it
     * checks title, content, grade, employment ids and basis in that order, and the first failure
     * shows its toast and returns false. For example, title "A" with empty content shows the
     * content toast.
     */
    private fun canSubmit(): Boolean {
        summaryItem?.let {
            return !(it.content == getContentText() && it.title == getTitleText() &&
                    it.selfAssessmentBasis == getBasisText() &&
                    it.selfAssessment == getSelfAssessmentText() &&
                    it.employmentIds == employmentIds
                    )
        }
        if (getTitleText().isEmpty()) {
            showToastRes(R.string.summary_input_title)
            return false
        }
        if (getContentText().isEmpty()) {
            showToastRes(R.string.summary_input_content)
            return false
        } else if (getSelfAssessmentText().run { isEmpty() || length >= 4 }) {
            showToastRes(R.string.summary_select_lv)
            return false
        }

        if (employmentIds.isNullOrEmpty()) {
            showToastRes(R.string.summary_input_employmentId)
            return false
        }
        if (getBasisText().isEmpty()) {
            showToastRes(R.string.summary_input_disreputable)
            return false
        }

        return true
    }

    /**
     * For an existing item, any difference from it counts. Otherwise any non-empty field counts,
     * except a grade label of four or more characters. For example, a typed title alone returns
     * true.
     */
    private fun hasUnsavedInput(): Boolean {
        summaryItem?.let {
            return !(it.content == getContentText() &&
                    it.title == getTitleText() &&
                    it.selfAssessmentBasis == getBasisText() &&
                    it.selfAssessment == getSelfAssessmentText() &&
                    it.employmentIds == employmentIds)
        }
        return !(getContentText().isEmpty() &&
                getTitleText().isEmpty() &&
                (getSelfAssessmentText().isEmpty() || getSelfAssessmentText().length >= 4) &&
                employmentIds.run { isNullOrEmpty() } && getBasisText().isEmpty())
    }

    /**
     * The text is trimmed, so input of only whitespace counts as empty. The same applies to
     * content and title.
     */
    private fun getBasisText(): String {
        return etBasis.text.trim().toString()
    }


    /**
     * Not trimmed, because the text comes from the picker label rather than from typing.
     */
    private fun getSelfAssessmentText(): String {
        return sivLv.settingNameView.text.toString()
    }

    private fun getContentText(): String {
        return etContent.text.trim().toString()
    }

    private fun getTitleText(): String {
        return etTitle.text.trim().toString()
    }

    override fun createPresenter(): AddAnnualSummaryPresenterImpl {
        return AddAnnualSummaryPresenterImpl()
    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_add_annual_summary
    }

    /**
     * Keeps only results that carry a data Intent.
     */
    private object ActivityResultFilter : Predicate<ResultData<AddAnnualSummaryActivity>> {
        override fun test(t: ResultData<AddAnnualSummaryActivity>): Boolean {
            return t.data() != null
        }
    }

    companion object {
        /**
         * Pass no item to write a new summary. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
         * start the screen.
         */
        fun start(ctx: Context, item: SummaryItem? = null) {
            val intent = Intent(ctx, AddAnnualSummaryActivity::class.java)
                .apply {
                    putExtra("item", item)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            ctx.startActivity(intent)
        }

    }
}
