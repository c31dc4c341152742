/*
 * Shows a consent dialog that reuses IosChooseDialog's callback with its own layout. initViews
 * wires the agree and cancel buttons to that callback. It also fills the content view with styled
 * text in which two phrases are ClickableSpans. Each span opens AgreementActivity: the
 * user-agreement span with the local page, the privacy span with the remote page.
 */
package com.meldalia.lawyeryuyao.ui

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.agreement.AgreementActivity
import me.leon.devsuit.android.SpanUtils

class PrivacyDialog : IosChooseDialog() {
    override val layoutResId: Int
        get() = R.layout.dialog_privacy

    override fun initViews() {
        getView()?.run {
            findViewById<TextView>(R.id.tv_agree).setOnClickListener {
                // Agree dismisses before notifying the callback; with no callback set it only
                // dismisses.
                dismiss()
                getCallback()?.onConfirm()
            }
            findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                // Cancel only notifies the callback and does not dismiss the dialog itself.
                getCallback()?.cancel()
            }

            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setText(R.string.user_agreement_title)
            tvTitle.textSize = 18f
            val tvContent = findViewById<TextView>(R.id.tv_content)
            tvContent.gravity = Gravity.START
            tvContent.textSize = 12f
            // LinkMovementMethod is what lets taps reach the ClickableSpans set below; without it
            // the links render but do nothing.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            val ss = SpanUtils()
            // Each setter styles the segment appended just before it, so the accent colour applies
            // to the lead text and each click span to its own link phrase.
            ss.append(getString(R.string.user_agreement_content))
                .setForegroundColor(tvContent.resources.getColor(R.color.colorAccent))
                .append(getString(R.string.link_user_agreement)).setClickSpan(UserAgreementSpan(tvContent, this@PrivacyDialog))
                .append("和").append(getString(R.string.link_privacy_policy)).setClickSpan(PrivacyPolicySpan(tvContent, this@PrivacyDialog))
                .append("了解详细信息。")
            tvContent.text = ss.create()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private class PrivacyPolicySpan(
        private val textView: TextView,
        private val dialog: PrivacyDialog
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // false selects the remote privacy page; requireContext throws if the dialog is no
            // longer attached when the link is tapped.
            AgreementActivity.start(dialog.requireContext(), false)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Links use the primary colour without the default underline.
            ds.color = textView.resources.getColor(R.color.colorPrimary)
            ds.isUnderlineText = false
        }
    }

    private class UserAgreementSpan(
        private val textView: TextView,
        private val dialog: PrivacyDialog
    ) :
        ClickableSpan() {

        override fun onClick(widget: View) {
            // The default isLocal of true opens the bundled user agreement.
            AgreementActivity.start(dialog.requireContext())
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = textView.resources.getColor(R.color.colorPrimary)
            ds.isUnderlineText = false
        }

    }



    companion object {
        fun newInstance(): PrivacyDialog {
            return PrivacyDialog()
        }
    }

}
