/*
 * Message dialog whose content comes from its arguments. Confirm and cancel each dismiss and then
 * notify the callback, and a boolean argument decides whether the cancel button is shown.
 */
package com.meldalia.lawyermanager.dialog

import android.os.Bundle
import android.widget.TextView
import com.meldalia.lawyermanager.R
import com.meldalia.lawyermanager.utils.visibleOrGone

class IosConfirmDialog : BaseDialogFragment() {

    private val content: String? by lazy { autoWired<String>("content") }

    /**
     * Null when the fragment has no arguments, and the code below treats that as true.
     */
    private val hasCancel: Boolean? by lazy { autoWired<Boolean>("hasCancel") }

    override val layoutResId: Int
        get() = R.layout.dialog_ios_choose2

    override fun initViews() {
        findView<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }

        setText(R.id.tvContent, content)

        findView<TextView>(R.id.tvCancel).apply {
            // A missing hasCancel value falls back to true, which keeps the cancel button's
            // default.
            visibleOrGone(hasCancel ?: true)

            setOnClickListener {
                dismiss()
                callback?.cancel()
            }
        }
    }

    companion object IosConfirmDialogFactory {
        /**
         * hasCancel is always written, so the lookup finds a value whenever newInstance was used.
         */
        fun newInstance(content: String, hasCancel: Boolean = true): IosConfirmDialog {
            val bundle = Bundle()
            val dialog = IosConfirmDialog()
            bundle.putString("content", content)
            bundle.putBoolean("hasCancel", hasCancel)
            dialog.arguments = bundle
            return dialog
        }
    }

}
