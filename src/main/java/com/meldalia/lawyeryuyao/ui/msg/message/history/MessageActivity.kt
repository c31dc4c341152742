/*
 * Shows one conversation's message history and lets the user reply with typed text, voice
 * recognition or an uploaded picture. The conversation comes from a serialized MsgExtra extra, and
 * the presenter returns pages of messages through showPage, which reshapes them and feeds
 * ChatAdapter; pulling up at the top fetches the next page, which is inserted before the current
 * items. Every reply goes through presenter.saveMessage, and onMessageSaved reloads from page 1.
 * Voice recognizer events arrive as Messages on a handler that holds the activity weakly and are
 * routed to handleVoiceMessage.
 */
package com.meldalia.lawyeryuyao.ui.msg.message.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.util.FileLogger
import com.meldalia.lawyermanager.bean.ChatBean
import com.meldalia.lawyermanager.bean.MessageChatBean
import com.meldalia.lawyermanager.bean.MsgExtra
import com.meldalia.lawyermanager.dateformat.DateFormats
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.picker.GalleryPicker
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.imgName
import com.meldalia.lawyeryuyao.ui.chat.preview.GalleryActivity
import io.reactivex.Flowable
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_message.*
import ll.leon.com.voicelib.util.VoiceRecognizeHelper
import me.leon.alioss.oss.OssUploader
import me.leon.devsuit.android.KeyboardUtils
import me.leon.devsuit.widget.SimpleTextWatcher

class MessageActivity : MvpTitleActivity<HistoryPresenterImpl, HistoryView>(), HistoryView {

    override fun createPresenter() = HistoryPresenterImpl()

    /**
     * Built during field initialization, so the Handler binds to the looper of the thread
     * constructing the activity; it is handed to VoiceRecognizeHelper.init later in initContent.
     */
    private val handler = Launcher.ActivityHandler(this)
    lateinit var msgExtra: MsgExtra
    /**
     * Next page to request. It is reset to 1 before a full reload and advanced by one after every
     * showPage, so an up-fetch asks for the page after the last one shown.
     */
    private var currentPage: Int = 1

    lateinit var adapter: ChatAdapter


    override fun provideLayoutId() = R.layout.activity_message

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued recognizer messages so none are delivered after the screen is gone.
        handler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("InflateParams")
    override fun initContent() {
        initOss()
        // Runs before the intent is read, so ivRecognizeState's drawable must already be an
        // AnimationDrawable or the cast throws here.
        initAnimation()
        intent?.also {
            msgExtra = it.getSerializableExtra("msg") as MsgExtra
        }
        FileLogger.debug("msgExtra: $msgExtra")
        if (msgExtra == null) {
            finish()
            return
        } else {
            FileLogger.debug(msgExtra.toString())
        }
        // A closed conversation hides the whole input bar, leaving only the history.
        clInput.visibility = if (msgExtra.isClose) View.GONE else View.VISIBLE
        tb.setTitle(msgExtra.realName ?: "未知")
        initInputView()
        ibTakePhoto.setOnClickListener {
            uploadPickedImages()
        }
        ibVoiceRecognize.setOnClickListener {
            toggleVoiceRecognize()
        }

        // Press-and-hold recording: down starts recognition, up or cancel stops it, and returning
        // true keeps the touch stream coming to this view.
        tvTouchRecognize.setOnTouchListener { _, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> VoiceRecognizeHelper.getInstance().voice(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> VoiceRecognizeHelper.getInstance().voice(false)
            }
            true
        }
        initVoiceRecognizer()

        adapter = ChatAdapter().also {
            // Up-fetch marks the adapter as fetching and asks for currentPage; showPage clears the
            // flag when the page arrives.
            it.setUpFetchListener {
                it.setUpFetching(true)
                presenter?.loadMessages(msgExtra.id, currentPage)
            }
            it.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.ivImg) {
                    val chatBean = adapter.data[position] as ChatBean
                    // Opens the tapped image in the gallery, using the item's messageContent as
                    // the only image path.
                    GalleryActivity.open(this, 0, arrayListOf(chatBean.messageContent!!), false, view)
                }
            }

            val footer = LayoutInflater.from(this).inflate(R.layout.header_msg_history, null, false).apply {
                val tvMsg = this.findViewById<TextView>(R.id.tvMsg)
                // Uses lawyerMsg when it is non-empty; otherwise an open conversation shows the
                // marking prompt and a closed one shows an empty string.
                tvMsg.text = msgExtra.lawyerMsg.let { if (it.isNullOrEmpty()) null else it } ?: (if (!msgExtra.isClose) "非法律问题" else "")
                tvMsg.setTextColor(getColor(if (msgExtra.isClose) R.color.c999999 else R.color.c333333))
                if (msgExtra.isClose) {
                    tvMsg.setBackgroundResource(R.drawable.bg_round_k10)
                } else {
                    tvMsg.background = null
                }
                // Only an open conversation gets a click handler, so a closed one's footer cannot
                // be marked again.
                if (!msgExtra.isClose)
                    this.setOnClickListener {
                        IosChooseDialog.newInstance("", "标注为‘非法律问题’将不可以回复，确定标注吗？")
                            .apply {
                                this.setCallback(object : BaseDialogFragment.DialogCallback {
                                    override fun onConfirm() {
                                        // Marks the conversation with value 1; on success
                                        // onMessageUpdated shows a toast and closes the screen.
                                        presenter?.updateMessage(msgExtra.id, 1)
                                    }

                                    override fun cancel() {

                                    }
                                })
                            }
                            .show(supportFragmentManager, "")
                    }
            }

            it.addFooterView(footer)
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        currentPage = 1
        // The first load happens only after the adapter is attached, so showPage always has an
        // adapter to fill.
        presenter?.loadMessages(msgExtra.id, currentPage)
    }

    override fun onMessageSaved() {
        FileLogger.debug("回复成功")
        // Any successful reply reloads from the first page, so the new message appears and the
        // list scrolls to the bottom again.
        currentPage = 1
        presenter?.loadMessages(msgExtra.id, currentPage)
    }

    override fun onMessageUpdated() {
        showToast(this, "标记成功")
        finish()
    }

    override fun showPage(page: MessageChatBean.Page?) {
        adapter.setUpFetching(false)
        page?.also {p ->
            if (p.currPage == 1) {
                val items = ArrayList<ChatBean>()
                items.addAll(p.list)
                // Flowable.fromIterable with no scheduler runs synchronously, so the completion
                // callback has replaced p.list before the avatar step below runs.
                Flowable.fromIterable(p.list).filter {
                    it.itemType == 2 && it.messageContent!!.contains(";")
                }.subscribe({
                    items.remove(it)
                    it.messageContent?.split(";")?.forEachIndexed { i, part ->
                        items.add(it.copy(messageContent = part).also { item ->
                            item.showTime = i == 0
                        })
                    }
                }, {
                    Log.d("Error", it.message ?: "")
                }, {
                    p.list = items
                })
            }
            // Items of type 1 or 3 get the lawyer's portrait and all other types the user's.
            p.list.map {
                it.avatarUrl =
                    if (it.itemType == 1 || it.itemType == 3)
                        msgExtra.lawyerHeadPortrait
                    else
                        msgExtra.userHeadPortrait
            }
            // Reverses the order the page arrived in, so the time check below compares each item
            // with its neighbour in display order.
            p.list.reverse()
            for (i in 0 until p.list.size) {
                if (i != 0)
                    // Hides an item's time when the previous item has the same commenter role and
                    // was created less than 300000 ms (5 × 60 × 1000) earlier; 10:00:00 followed
                    // by 10:04:59 differs by 299000 ms, so the second time is hidden.
                    if (p.list[i].commenterRole == p.list[i - 1].commenterRole && DateFormats.dateTime.parse(p.list[i].createTime).time - DateFormats.dateTime.parse(p.list[i - 1].createTime).time < 5 * 60 * 1000) {
                        p.list[i].showTime = false
                    }
            }
            FileLogger.debug("list:${p.list}")
            // Up-fetch stays enabled only while pages remain, e.g. totalPage 3 and currPage 2
            // keeps it on.
            adapter.setUpFetchEnable(p.totalPage > p.currPage)
            if (p.currPage == 1) {
                adapter.loadMoreComplete()
                adapter.setNewData(p.list)
            } else {
                // Older pages are inserted at index 0, above the items already shown.
                adapter.addData(0, p.list)
                if (p.totalPage <= p.currPage) {
                    adapter.loadMoreEnd()
                }
                else {
                    adapter.loadMoreComplete()
                }
            }
        }

        // Checks the counter before it is advanced, so only a first-page load scrolls to the
        // newest item at the bottom.
        if(currentPage == 1) {
            rv.scrollToPosition(adapter.data.size - 1)
        }
        currentPage++
    }


    /**
     *
     * oss
     *
     */
    lateinit var ossUploader: OssUploader

    private fun initOss() {
        ossUploader = OssUploader.create(this, "https://oss-cn-hangzhou.aliyuncs.com", "your-bucket-name", "https://sts.example:9091/oss/getStstoken")
    }

    @SuppressLint("CheckResult")
    private fun uploadPickedImages() {
        // pickImages may return null, in which case nothing is subscribed; only the first picked
        // path is uploaded.
        GalleryPicker.pickImages(this)?.subscribe({ paths ->
            FileLogger.debugWithTag("fileupload", paths[0])
            ossUploader.putObjectAsync(paths[0].imgName(), paths[0], object : OssUploader.UploadListener {
                override fun onSuccess(url: String?) {
                    // The local picture file is deleted once uploaded, and the returned URL is
                    // sent as a message with type 2.
                    File(paths[0]).delete()
                    FileLogger.debugWithTag("fileupload", url)
                    if (url != null) {
                        presenter?.saveMessage(msgExtra.id, url, 2)
                    }
                }

                override fun onFailure(err: String?) {
                    // The toast is posted through runOnUiThread, so it shows on the main thread
                    // whichever thread reports the failure.
                    runOnUiThread {
                        showToast(this@MessageActivity, err)
                    }
                    FileLogger.debugWithTag("fileupload", err)
                }

                override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
                }

            })
        }, {
            runOnUiThread {
                showToast(this@MessageActivity, it.message)
            }
            FileLogger.debugWithTag("fileupload", "err : ${it.message}")
        })
    }


    /**
     *
     * 语音输入
     *
     */
    private var recognizeState = 0
    private lateinit var animationDrawable: AnimationDrawable

    private fun initAnimation() {
        animationDrawable = ivRecognizeState.drawable as AnimationDrawable
    }

    private fun toggleVoiceRecognize() {
        when (recognizeState) {
            0 -> {
                recognizeState = 1
                // Hides the soft keyboard before showing the hold-to-talk button in its place.
                KeyboardUtils.hideKeyboard(this)
                ibVoiceRecognize.setImageResource(R.drawable.common_icon_keyboard)
                tvTouchRecognize.visibility = View.VISIBLE

            }
            1 -> {
                recognizeState = 0
                ibVoiceRecognize.setImageResource(R.drawable.common_icon_voice)
                tvTouchRecognize.visibility = View.GONE
            }
        }
    }

    private fun initVoiceRecognizer() {
        VoiceRecognizeHelper.init(applicationContext, handler)
    }


    private fun initInputView() {
        etInput.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        etInput.imeOptions = EditorInfo.IME_ACTION_SEND


        // Returns true for every action, so the editor never applies its default handling.
        etInput.setOnEditorActionListener { _, actionId, _ ->

            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> FileLogger.debug("IME_ACTION_DONE")
                EditorInfo.IME_ACTION_NEXT -> FileLogger.debug("IME_ACTION_NEXT")
                EditorInfo.IME_ACTION_SEND -> {
                    FileLogger.debug("IME_ACTION_SEND")
                    // Blank or whitespace-only text is not sent, but the field is still cleared,
                    // the keyboard hidden and focus dropped.
                    if (etInput.text.toString().trim().isNotEmpty())
                        presenter?.saveMessage(msgExtra.id, etInput.text.toString().trim(), 1)
                    etInput.setText("")
                    KeyboardUtils.hideKeyboardFor(etInput)
                    etInput.clearFocus()
                }
                else -> {
                    FileLogger.debug("IME $actionId")
                }
            }
            true
        }

        etInput.setOnFocusChangeListener { v, hasFocus ->
            Log.d("focuschange", hasFocus.toString())
            // The text is centered while the field is unfocused or blank, and start-aligned
            // otherwise.
            etInput.textAlignment = if (hasFocus) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
        }

        etInput.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    val str = s.toString()
                    etInput.textAlignment = if (str.trim().isEmpty()) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
                }
            }
        )
    }

    private fun handleVoiceMessage(message: Message) {
        when (message.what) {
            4 -> FileLogger.debugWithTag("VoiceInput", "------识别到正在说话${message.obj}")
            // This branch starts the recording animation and shows the indicator.
            3 -> {
                FileLogger.debugWithTag("VoiceInput", "------识别就绪")
                animationDrawable.start()
                ivRecognizeState.visibility = View.VISIBLE
            }
            // This branch hides the indicator, stops the animation and cancels the recognizer.
            2 -> {
                FileLogger.debugWithTag("VoiceInput", "------未识别----")
                ivRecognizeState.visibility = View.GONE
                animationDrawable.stop()
                VoiceRecognizeHelper.getInstance().cancel()
            }
            6 -> {
                //识别结果，去除首尾空白后作为文字消息发送
                ivRecognizeState.visibility = View.GONE
                animationDrawable.stop()
                FileLogger.debugWithTag("VoiceInput", "------识别结束---- ")
                // Text is sent only when arg2 is 1; the result is trimmed of characters up to a
                // space and skipped when empty or containing either error marker.
                if (message.arg2 == 1) {
                    val msgStr = message.obj.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(msgStr) && !msgStr.contains("error") && !msgStr.contains("识别错误")) {
                        FileLogger.debugWithTag("VoiceInput", "------识别结束---- \t\t 结果 : $msgStr")
                        presenter?.saveMessage(msgExtra.id, msgStr, 1)

                    } else {
                        FileLogger.debugWithTag("VoiceInput", "Result = ${message.obj}")
                    }

                }
            }
            5 -> {
                FileLogger.debugWithTag("VoiceInput", "-------识别中----${message.obj}")
            }
            else -> {
                FileLogger.debugWithTag("VoiceInput", "${message.what}")
            }
        }
    }

    companion object Launcher {
        fun start(ctx: Context, msg: MsgExtra) {
            val intent = Intent(ctx, MessageActivity::class.java)
            intent.putExtra("msg", msg)
            // Needed because ctx may be a non-Activity context, which cannot start an activity
            // without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }

        /**
         * Holds the activity only through a WeakReference, so a message arriving after the
         * activity is collected is dropped instead of keeping it alive.
         */
        private class ActivityHandler(activity: MessageActivity) : Handler() {
            private val activityRef: WeakReference<MessageActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message?) {
                val target = activityRef.get()
                target?.handleVoiceMessage(msg!!)
            }
        }
    }

}
