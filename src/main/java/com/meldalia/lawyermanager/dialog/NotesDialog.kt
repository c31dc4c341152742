/*
 * Note editor shown full width at the bottom of the screen and pre-filled with the note passed in.
 * Save sends the trimmed text to the listener and dismisses. Tapping the vOut view closes the
 * editor directly when the text is unchanged; otherwise it opens an IosConfirmDialog in the child
 * fragment manager, and only confirming closes the editor.
 */
package com.meldalia.lawyermanager.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import app.util.FileLogger
import com.meldalia.lawyermanager.R

class NotesDialog : BaseDialogFragment() {

    private val note: String? by lazy { autoWired<String>("notes") }

    lateinit var etNotes: EditText

    override val layoutResId: Int
        get() = R.layout.dialog_make_notes

    /**
     * Called after the base class sets the 80% width, so these values replace it with full width
     * at the bottom.
     */
    override fun adjustLayoutParams(params: WindowManager.LayoutParams) {
        params.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Kept separate from the base class callback and set only through setListener.
     */
    private var listener: NoteSaveListener? = null

    fun setListener(listener: NoteSaveListener) {
        this.listener = listener
    }

    private fun confirmClose() {
        // Only the current text is trimmed. An original note of "abc " with no edits gives "abc",
        // counts as changed and asks for confirmation.
        val noteNow = etNotes.text.toString().trim()
        if (TextUtils.equals(note, noteNow)) {
            dismiss()
        } else {
            // Shown in the child fragment manager, so the confirm dialog belongs to this dialog.
            // Its cancel leaves the editor open.
            IosConfirmDialog.newInstance("笔记尚未保存，确定返回视频吗？").apply {
                setDialogCallback(object : DialogCallback {
                    override fun onConfirm() {
                        // Qualified with this@NotesDialog because a bare dismiss would resolve to
                        // the confirm dialog that is the apply receiver.
                        this@NotesDialog.dismiss()
                    }

                    override fun cancel() {

                    }
                })
            }.show(childFragmentManager, "")
        }
    }

    override fun initViews() {
        // The note is filled in on the first start only; a later onStart keeps what was typed.
        val firstStart = !::etNotes.isInitialized
        etNotes = findView(R.id.etNotes)
        if (firstStart) etNotes.apply {
            setText(note)
            // Requires the "notes" argument, which newInstance always sets. The cursor is placed
            // at the end of the text.
            setSelection(note!!.length)
        }

        findView<Button>(R.id.btnSave).setOnClickListener {
            // The listener gets the trimmed text, which matches the comparison used in
            // confirmClose.
            listener?.onNoteSaved(etNotes.text.toString().trim())
            dismiss()
        }
        findView<View>(R.id.vOut).setOnClickListener {
            FileLogger.debug("dialog cancel")
            confirmClose()
        }

        // Reapplied on every start, on top of the base dialog's same setting.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * onConfirm and cancel do nothing here. Implementations override onNoteSaved.
     */
    interface NoteSaveListener : BaseDialogFragment.DialogCallback {
        fun onNoteSaved(notes: String)

        override fun onConfirm() {

        }

        override fun cancel() {

        }

    }

    companion object NotesDialogFactory {
        /**
         * Stores the note under the "notes" key that the note property reads.
         */
        fun newInstance(note: String): NotesDialog {
            val bundle = Bundle()
            bundle.putString("notes", note)
            return NotesDialog().also {
                it.arguments = bundle
            }
        }
    }
}
