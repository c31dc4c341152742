/*
 * Two-button dialog showing a title and content from its arguments. Confirm and cancel each
 * dismiss and then notify the callback. The title and its split line are hidden together when the
 * title is empty.
 */
package com.meldalia.lawyermanager.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.meldalia.lawyermanager.R

open class IosChooseDialog : BaseDialogFragment() {

    /**
     * Public and lazily read from the "content" argument.
     */
    val content: String? by lazy { autoWired<String>("content") }

    val title: String? by lazy { autoWired<String>("title") }

    override val layoutResId: Int
        get() = R.layout.dialog_ios_choose

    override fun initViews() {
        findView<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }

        findView<TextView>(R.id.tvTitle).apply {
            text = title
            // A null or empty title makes takeIf return null, which gives GONE. A title such as
            // "Notice" gives VISIBLE.
            visibility = View.VISIBLE.takeIf { title.isNullOrEmpty().not() } ?: View.GONE

            // Inside apply, visibility is the title view's, so the split line always matches the
            // title.
            findView<View>(R.id.vSplit).visibility = visibility
        }

        setText(R.id.tvContent, content)

        findView<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            callback?.cancel()
        }
    }

    companion object IosChooseDialogFactory {
        /**
         * Both strings are stored under the keys that the lazy properties read.
         */
        fun newInstance(title: String, content: String): IosChooseDialog {
            val bundle = Bundle()
            val dialog = IosChooseDialog()
            bundle.putString("title", title)
            bundle.putString("content", content)
            dialog.arguments = bundle
            return dialog
        }
    }

}
