/*
 * Lets the user write a new share or edit an existing one, which arrives as a serialized ShareItem
 * extra through Launcher.start. initContent reads that item, fills the two text fields and, for a
 * read-only status, locks them. The toolbar upload button checks the input and hands a parameter
 * map to the presenter's save, whose success callback onSuccess closes the screen. A back press
 * asks for confirmation only while the screen is editable and the input differs from the loaded
 * item or, for a new share, is non-empty.
 */
package com.meldalia.lawyeryuyao.ui.share.edit

import android.content.Context
import android.content.Intent
import app.util.logInfo
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.canEdit
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyermanager.utils.showToastRes
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.ShareItem
import kotlinx.android.synthetic.main.activity_share_edit.*

class ShareEditActivity : MvpTitleActivity<ShareEditPresenterImpl, ShareEditView>(),
    ShareEditView {
    override fun createPresenter() = ShareEditPresenterImpl()
    override fun provideLayoutId() = R.layout.activity_share_edit
    // Null while creating a new share; set once in initContent from the intent extra, then read by
    // the change and submit checks.
    private var shareItem: ShareItem? = null
    // Stays true for new shares; cleared in initContent for a read-only item, which blocks upload
    // and skips the back-press dialog.
    private var editable = true
    private fun applyEditableState() {
        etContent.canEdit(editable)
        etTitle.canEdit(editable)
    }

    // Trimmed before use, so whitespace-only input counts as empty, and an item whose stored
    // content has surrounding spaces counts as changed even when untouched.
    private val contentText: String
        get() = etContent.text.trim().toString()

    private val titleText: String
        get() = etTitle.text.trim().toString()

    // A new share needs a title and content; an existing one needs a change.
    private fun isSubmittable(): Boolean {
        val item = shareItem
        return if (item == null) {
            when {
                titleText.isEmpty() -> {
                    showToastRes(this, R.string.share_no_title)
                    false
                }
                contentText.isEmpty() -> {
                    showToastRes(this, R.string.share_no_content)
                    false
                }
                else -> true
            }
        } else {
            // No toast here for an unchanged item; the caller's else branch shows the not-modified
            // message instead.
            !(item.content == contentText && item.title == titleText)
        }
    }

    // True when something was typed for a new share, or the loaded share was changed.
    private fun hasChanges(): Boolean {
        with(shareItem) {
            this?.run {
                return !(content == contentText && title == titleText)
            } ?: run {
                return (contentText.isNotEmpty() || titleText.isNotEmpty())
            }
        }
    }

    override fun onBackPressed() {
        // Both conditions must hold, so a read-only item closes at once even though its fields
        // were filled from the item.
        if (hasChanges() && editable) {
            val dialog = IosChooseDialog.newInstance("", "您的分享正在编辑，若退出将无法保存，请确认？")
            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun cancel() {
                }

                override fun onConfirm() {
                    finish()
                }
            })
            dialog.show(supportFragmentManager, "reason")
        } else {
            finish()
        }
    }

    override fun onSuccess() {
        finish()
    }

    override fun initContent() {
        tb.setTitle("编辑分享")
        tb.setRightTxt("上传")
        tb.setRightTxtColorRes(R.color.primary)
        // Example: opening an item and not touching it makes isSubmittable and hasChanges both
        // false, so the not-modified toast appears; a new share with only a title typed fails on
        // content, gets its toast in isSubmittable, and only logs here.
        tb.setRightClick {
            if (editable && isSubmittable()) {
                presenter?.run {
                    val paramMap = mutableMapOf<String, Any>()
                    paramMap["title"] = titleText
                    paramMap["content"] = contentText
                    // The id key is present only when editing, which ties the save to that item;
                    // the presenter adds the remaining fields.
                    shareItem?.let {
                        paramMap["id"] = it.id.toString()
                    }
                    save(paramMap)
                }
            } else {
                if (!editable || !hasChanges()) {
                    showToast(this, "未修改")
                    logInfo("ShareEditActivity", "doCommit ShareEditActivity nop")
                } else {
                    logInfo("ShareEditActivity", "doCommit unComplete")
                }
            }
        }
        tb.setLeftClick {
            onBackPressed()
        }
        // A missing extra, or one that is not a ShareItem, leaves shareItem null, so the screen
        // behaves as a new share.
        shareItem = intent.getSerializableExtra("item") as? ShareItem
        shareItem?.run {
            // a share with status "1" is read-only
            editable = status != "1"
            applyEditableState()
            if (!editable) {
                tb.setRightTxt("")
            }
            etContent.setText(content)
            etTitle.setText(title)
            // The fetch by id runs only for an existing item, after the fields have been filled
            // from the extra.
            presenter?.loadById(id)
        }
        logInfo("ShareEditActivity", " item  $shareItem")
    }

    companion object Launcher {
        fun start(ctx: Context, item: ShareItem? = null) {
            with(Intent(ctx, ShareEditActivity::class.java)) {
                putExtra("item", item)
                // NEW_TASK lets the launch work from a context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(this)
            }
        }
    }
}
