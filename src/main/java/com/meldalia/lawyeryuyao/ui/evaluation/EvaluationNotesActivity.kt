/*
 * Lets the user write a new note or edit an existing one, pick one of three tags, dictate text by
 * holding the voice button, and save through the presenter. Holder.start packs the extras, and
 * initContent reads them once, setting editing when a Note arrives. The title bar's save button
 * builds a map for saveVideoNote, and onSaveSuccess then closes the screen. Voice results come
 * from the VoiceRecognizeHelper singleton as Messages to voiceHandler, which forwards them through
 * a weak reference to handleVoiceMessage. animationDrawable must be assigned before
 * startVoiceRecognition runs.
 */
package com.meldalia.lawyeryuyao.ui.evaluation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.FileLogger
import com.meldalia.lawyermanager.bean.Note
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyeryuyao.R
import java.lang.ref.WeakReference
import ll.leon.com.voicelib.util.VoiceRecognizeHelper
import me.leon.devsuit.android.DensityUtils
import me.leon.devsuit.ext.setVisible

/**
 * @Desc 笔记与评价
 */
class EvaluationNotesActivity : MvpTitleActivity<VideoNotePresenterImpl, EvaluationView>(),
    EvaluationView {

    /**
     * Index of the chosen tag, 0, 1 or 2, matching llNormal, llNoLaw and llRepeat; 0 is the
     * default and, for a new note, does not count as a change.
     */
    private var selectedTag = 0
    /**
     * The animation on ivRecognizeState; initContent assigns it before recognition starts, because
     * voice messages read it.
     */
    lateinit var animationDrawable: AnimationDrawable
    var note: Note? = null
        private set
    /**
     * True when a Note came in the intent; it switches the layout to edit mode and is passed to
     * saveVideoNote.
     */
    private var editing = false
    /**
     * Comes from the relatedId extra, with null turned into an empty string.
     */
    private var relatedId = ""
    /**
     * Read fresh from the field on every access and trimmed, so leading and trailing whitespace
     * never counts as content.
     */
    private val notesText: String
        get() = findViewById<EditText>(R.id.etNotes).text.toString().trim()

    /**
     * Passes the application context, not the activity, plus voiceHandler, which receives the
     * helper's messages.
     */
    private fun startVoiceRecognition() {
        VoiceRecognizeHelper.init(applicationContext, voiceHandler)
    }

    /**
     * With an existing note, only a content change counts and the tag is ignored. Without a note,
     * a tag other than 0 or any text counts.
     */
    private fun hasUnsavedChanges(): Boolean {
        note?.let {
            // The comparison uses trimmed text, so content "a" and field text "a " are equal and
            // report no change.
            return it.content != notesText
        }

        return selectedTag != 0 || notesText.isNotEmpty()
    }

    override fun onSaveSuccess() {
        showToast(this, "提交成功")
        finish()
    }

    /**
     * Both the back key and the title bar's left button arrive here; with unsaved state the user
     * must confirm, and cancelling the dialog keeps the screen open.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            val dialog = IosChooseDialog.newInstance(
                "",
                "您的笔记与分享正在编辑，若退出将无法保存，请确认？"
            )

            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm() {
                    finish()
                }

                override fun cancel() {
                }
            })

            dialog.show(supportFragmentManager, "notes")
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Stops the helper and drops queued messages so none reach handleVoiceMessage after the
        // views are gone.
        VoiceRecognizeHelper.getInstance().onDestroy()
        voiceHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initContent() {
        // A missing extra, or one that is not a Note, yields null through as?, which means a new
        // note.
        this.note = intent.getSerializableExtra("note") as? Note
        intent.getBooleanExtra("fromList", false)
        this.relatedId = intent.getStringExtra("relatedId") ?: ""
        this.editing = this.note != null

        val noteString: String? = intent.getStringExtra("noteString")
        // Editing fills the field from the note and creating fills it from noteString;
        // setSelection puts the cursor at the end, e.g. at 12 for a 12-character text, or at 0
        // when the text is null.
        if (editing) {
            findViewById<LinearLayout>(R.id.llContainer).setPadding(
                DensityUtils.dp2px(
                    46f
                ), 0, 0, 0
            )
            findViewById<EditText>(R.id.etNotes).setText(note?.content)
            findViewById<EditText>(R.id.etNotes).setSelection(
                note?.content?.length ?: 0
            )
            FileLogger.debug("from list $note")
        } else {
            findViewById<LinearLayout>(R.id.llContainer).setPadding(
                0, 0, 0, 0
            )
            findViewById<EditText>(R.id.etNotes).setText(noteString)
            findViewById<EditText>(R.id.etNotes).setSelection(noteString?.length ?: 0)
            FileLogger.debug("from call $noteString")
        }

        animationDrawable = findViewById<ImageView>(R.id.ivRecognizeState).drawable as AnimationDrawable
        findViewById<LinearLayout>(R.id.llNormal).isSelected = true

        // The three tag buttons act as a radio group: each click sets selectedTag and marks only
        // its own button selected.
        findViewById<LinearLayout>(R.id.llNormal).setOnClickListener {
            selectedTag = 0
            findViewById<LinearLayout>(R.id.llNormal).isSelected = true
            findViewById<LinearLayout>(R.id.llNoLaw).isSelected = false
            findViewById<LinearLayout>(R.id.llRepeat).isSelected = false
        }
        findViewById<LinearLayout>(R.id.llNoLaw).setOnClickListener {
            selectedTag = 1
            findViewById<LinearLayout>(R.id.llNormal).isSelected = false
            findViewById<LinearLayout>(R.id.llNoLaw).isSelected = true
            findViewById<LinearLayout>(R.id.llRepeat).isSelected = false
        }
        findViewById<LinearLayout>(R.id.llRepeat).setOnClickListener {
            selectedTag = 2
            findViewById<LinearLayout>(R.id.llNormal).isSelected = false
            findViewById<LinearLayout>(R.id.llNoLaw).isSelected = false
            findViewById<LinearLayout>(R.id.llRepeat).isSelected = true
        }

        val titleBar = getTitleBar()
        titleBar.setTitle("笔记与评价")
        titleBar.setRightTxt("保存")
        // For an edited note, save closes without a request when the content is unchanged or when
        // both the old and the new content are empty.
        titleBar.setRightClick {
            val content = findViewById<EditText>(R.id.etNotes).text.toString().trim()
            val originNote = note

            if (originNote != null) {
                if (originNote.content == content) {
                    //内容未改变,直接关闭页面
                    finish()
                    return@setRightClick
                }
                if (originNote.content.isNullOrEmpty() && content.isEmpty()) {
                    finish()
                    return@setRightClick
                }
            }

            // The note's own relatedId wins over the extra; hasId is true when editing or when a
            // non-empty id came in, so a new note started with consultId "" sends false.
            val saveRelatedId = originNote?.relatedId ?: this.relatedId
            val saveMap = mapOf(
                "tag" to selectedTag,
                "relatedId" to saveRelatedId,
                "content" to content,
                "hasId" to (this.editing || this.relatedId.isNotEmpty())
            )

            // With mPresenter null the safe call does nothing, so no save happens and the screen
            // stays open.
            mPresenter?.saveVideoNote(saveMap, editing)
        }
        titleBar.setLeftClick { onBackPressed() }
        // The tag hint is shown only for new notes.
        findViewById<TextView>(R.id.tvHintEvaluation).setVisible(!editing)

        // In edit mode the tag is fixed: only the llContainer child whose index equals the note's
        // tag stays visible and selected, e.g. tag 2 shows the third child, so the children must
        // be in tag order.
        note?.takeIf { editing }?.let {
            selectedTag = it.tag
            repeat(findViewById<LinearLayout>(R.id.llContainer).childCount) { i ->
                val view = findViewById<LinearLayout>(R.id.llContainer).getChildAt(i)
                view.setVisible(selectedTag == i)
                view.isSelected = selectedTag == i
            }
        }

        findViewById<ImageView>(R.id.ivVoice).setOnTouchListener(VoiceTouchListener)
        // Called last, after animationDrawable is assigned.
        startVoiceRecognition()
    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_evaluation_notes
    }

    override fun createPresenter(): VideoNotePresenterImpl {
        return VideoNotePresenterImpl()
    }

    companion object Holder {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start the screen;
         * consultId is sent as the relatedId extra.
         */
        fun start(
            ctx: Context,
            fromList: Boolean,
            note: Note? = null,
            noteString: String = "",
            consultId: String? = ""
        ) {
            val intent = Intent(ctx, EvaluationNotesActivity::class.java)
            intent.putExtra("note", note)
            intent.putExtra("noteString", noteString)
            intent.putExtra("fromList", fromList)
            intent.putExtra("relatedId", consultId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive; the
     * no-argument Handler binds to the looper of the thread that constructs it.
     */
    private class NoteMessageHandler(activity: EvaluationNotesActivity) :
        Handler() {
        private val activityRef: WeakReference<EvaluationNotesActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            activityRef.get()?.handleVoiceMessage(msg)
        }
    }

    /**
     * Built while the activity is constructed, before any lifecycle callback runs.
     */
    private val voiceHandler = NoteMessageHandler(this)

    private fun handleVoiceMessage(msg: Message) {
        // Codes 3, 2 and 6 show or hide the recognition indicator, and 2 also cancels the helper;
        // only 6 can add text.
        when (msg.what) {
            // 识别就绪
            3 -> {
                FileLogger.debugWithTag("VoiceInput", "------识别就绪")
                animationDrawable.start()
                findViewById<ImageView>(R.id.ivRecognizeState).visibility = View.VISIBLE
            }
            // 正在说话
            4 -> {
                FileLogger.debugWithTag("VoiceInput","------正在说话 " + msg.obj.toString())
            }
            // 未识别
            2 -> {
                FileLogger.debugWithTag("VoiceInput","------未识别----")
                findViewById<ImageView>(R.id.ivRecognizeState).visibility = View.GONE
                animationDrawable.stop()
                VoiceRecognizeHelper.getInstance().cancel()
            }
            // 识别结束
            6 -> {
                findViewById<ImageView>(R.id.ivRecognizeState).visibility = View.GONE
                animationDrawable.stop()
                FileLogger.debugWithTag("VoiceInput", "------识别结束---- ")
                // Text is used only when arg2 is 1 and the trimmed result is non-empty with no
                // error markers; it is appended to the trimmed field, e.g. "abc " plus "def" gives
                // "abcdef" with the cursor at 6.
                if (msg.arg2 == 1) {
                    val text = msg.obj.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(text) || text.contains("error") || text.contains("识别错误")) {
                        FileLogger.debugWithTag("VoiceInput", "Result = " + msg.obj.toString())
                    } else {
                        FileLogger.debugWithTag("VoiceInput","------识别结束---- \t\t 结果 : $text")
                        val result = notesText + text
                        findViewById<EditText>(R.id.etNotes).setText(result)
                        findViewById<EditText>(R.id.etNotes).setSelection(result.length)
                    }
                }
            }
            else -> FileLogger.debugWithTag("VoiceInput", msg.what.toString())
        }
    }

    /**
     * A single shared object holding no activity state: pressing starts recording, and release or
     * cancel stops it.
     */
    private object VoiceTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    VoiceRecognizeHelper.getInstance().voice(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    VoiceRecognizeHelper.getInstance().voice(false)
                }
            }
            // Returning true for ACTION_DOWN is what makes the later UP or CANCEL events reach
            // this listener.
            return true
        }
    }
}
