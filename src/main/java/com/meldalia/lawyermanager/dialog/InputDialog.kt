/*
 * Dialog that asks for text under a title passed in its arguments. Confirm accepts only non-empty
 * input: it then dismisses and calls onConfirm, and otherwise it shows a toast. Cancel always
 * dismisses and calls cancel.
 */
package com.meldalia.lawyermanager.dialog

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.meldalia.lawyermanager.R
import com.meldalia.lawyermanager.utils.showToast

class InputDialog : BaseDialogFragment() {

    /**
     * Read lazily from the "title" argument the first time initViews uses it.
     */
    private val title: String? by lazy { autoWired<String>("title") }

    fun getInputText(): String = findView<EditText>(R.id.tvContent).text.toString()

    override val layoutResId: Int
        get() = R.layout.dialog_input

    override fun initViews() {
        findView<TextView>(R.id.tvConfirm).setOnClickListener {
            // The text is not trimmed, so input made only of spaces is accepted.
            if (getInputText().isNotEmpty()) {
                dismiss()
                callback?.onConfirm()
            } else {
                context?.showToast("请输入拒绝理由")
            }
        }
        setText(R.id.tvTitle, title)
        findView<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            callback?.cancel()
        }
    }

    companion object InputDialogFactory {
        /**
         * Stores the title under the "title" key that the title property reads.
         */
        fun newInstance(title: String): InputDialog {
            val bundle = Bundle()
            val dialog = InputDialog()
            bundle.putString("title", title)
            dialog.arguments = bundle
            return dialog
        }
    }

}
