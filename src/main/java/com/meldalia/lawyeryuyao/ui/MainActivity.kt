/*
 * Hosts the main screen: a bottom bar of tab fragments, a login gate in front of the tabs, a
 * periodic presence check and first-use guide overlays. initView fills the bar, leaving out the
 * message tab for lawyer type 1. It also installs a listener that blocks each tab except
 * ToolsFragment while App.housekeeperLawyer is null, remembers the requested tab and launches
 * LoginActivity; a successful login then switches to that tab. onResume restarts a heartbeat that
 * calls chatPresenter.call when the Agora signal client is offline, and onDestroy disposes it.
 * Each tab switch while logged in runs showGuide.
 */
package com.meldalia.lawyeryuyao.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import app.util.FileLogger
import app.util.RxSchedulers
import app.signal.AgoraSignalManager
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnHighlightDrewListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.frame.BaseActivity
import com.meldalia.lawyermanager.widget.BottomBar
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.chat.VideoChatPresenter
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import com.meldalia.lawyeryuyao.ui.messages.MessageTabsFragment
import com.meldalia.lawyeryuyao.ui.mine.MineFragment
import com.meldalia.lawyeryuyao.ui.settings.SettingsActivity
import com.meldalia.lawyeryuyao.ui.tools.ToolsFragment
import com.meldalia.lawyeryuyao.ui.work.WorkFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.main_fragment.*
import me.leon.devsuit.android.DensityUtils
import me.leon.devsuit.android.SPUtils
import me.leon.devsuit.android.ScreenUtils
import me.leon.rxresult.ResultData
import me.leon.rxresult.RxResult

class MainActivity : BaseActivity() {
    private val chatPresenter: VideoChatPresenter by lazy {
        VideoChatPresenter(this)
    }

    /**
     * The tab the user tried to open before logging in, so startLoginFlow can switch to it once
     * login succeeds.
     */
    private var pendingFragment: Class<out Fragment?>? = null

    override fun getLayoutId(): Int {
        return R.layout.main_fragment
    }

    /**
     * 1 means the message tab is absent and the guide uses the cases/message layouts; initView
     * overwrites this from the intent, and startLoginFlow can set it to 1.
     */
    private var lawyerType = 2


    /**
     * Drops results that came back without a data intent, so the subscriber can call result.data()
     * without a null check.
     */
    private object ActivityResultFilter : io.reactivex.functions.Predicate<ResultData<MainActivity>> {
        override fun test(t: ResultData<MainActivity>): Boolean {
            return t.data() != null
        }
    }

    private object HeartbeatErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            FileLogger.warn("heart beat login error: " + t.message)
        }
    }

    @SuppressLint("CheckResult")
    private fun startLoginFlow() {
        // The result subscriber only acts when LoginActivity returns login_success true and
        // App.housekeeperLawyer is set afterwards.
        RxResult.with(this).startIntent(
            Intent(this, LoginActivity::class.java)
                .putExtra("from", 1)
        ).filter(ActivityResultFilter).subscribe { result: ResultData<MainActivity> ->
            val loginSuccess = result.data().getBooleanExtra("login_success", false)
            FileLogger.debug("RxActivityResult :登录 $loginSuccess")
            if (loginSuccess) {
                App.housekeeperLawyer?.let {
                    // A type-1 lawyer has no message tab, so it is removed; if that was the
                    // pending tab there is nothing to switch to, otherwise the switch waits 1200
                    // ms after the removal.
                    if (it.lawyerType == 1) {
                        lawyerType = 1
                        bottom.removeItem(MessageTabsFragment::class.java)
                        FileLogger.debug("pending $pendingFragment")
                        if (pendingFragment != MessageTabsFragment::class.java) {
                            bottom.postDelayed({
                                bottom.switchUi(
                                    pendingFragment
                                )
                            }, 1200)
                        }
                    } else {
                        bottom.switchUi(pendingFragment)
                    }
                }
            }
        }
    }

    private var heartbeat: Disposable? = null

    private fun startHeartbeat() {
        // Disposing first keeps repeated onResume calls from stacking several heartbeats.
        heartbeat?.dispose()
        // With no logged-in lawyer the old heartbeat stays disposed and no new one starts.
        if (App.housekeeperLawyer == null) return

        heartbeat = RxSchedulers.intervalSeconds(30, Int.MAX_VALUE)
            .subscribe({
                val online = AgoraSignalManager.getInstance().isOnline
                val msg = "heart beat login   : $it  \n chat status: ${App.inCall}  $online"
                FileLogger.warnWithTag("heartbeat", msg)
                if (!online) {
                    // If id is null, toString() yields the string "null", which is what gets
                    // passed.
                    chatPresenter.call(App.housekeeperLawyer?.id.toString())
                }

            }, HeartbeatErrorHandler)
    }

    override fun onBackPressed() {
        // Moves the task to the background instead of finishing, so the activity and its heartbeat
        // survive a back press.
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        heartbeat?.dispose()
    }

    override fun onResume() {
        super.onResume()
        startHeartbeat()
    }

    override fun initView() {

        // Missing extra gives 0, which keeps the message tab; only 1 removes it.
        val type = intent.getIntExtra("lawyerType", 0)

        lawyerType = type
        bottom.containerId = R.id.container
        bottom.setHideText(false)

        bottom.setTitleBeforeAndAfterColor(R.color.grey_text, R.color.colorAccent)

        // Tab order sets positions: normally Message 0, Work 1, Tools 2, Mine 3; for type 1 Work
        // 0, Tools 1, Mine 2. showGuide uses these positions to find icon rects.
        if (type != 1) bottom.addItem(
            MessageTabsFragment::class.java, "消息",
            R.mipmap.tab_message_selected,
            R.mipmap.tab_message
        )
        bottom.addItem(
            WorkFragment::class.java, "工作", R.mipmap.tab_search_selected,
            R.mipmap.tab_search
        )
        bottom.addItem(
            ToolsFragment::class.java, "工具", R.mipmap.tab_topic_selected,
            R.mipmap.tab_topic
        )
        bottom.addItem(
            MineFragment::class.java, "我的", R.mipmap.tab_me_selected,
            R.mipmap.tab_me
        )
        bottom.setListener(object: BottomBar.OnFragmentSwitchListener{
            override fun onInterceptFragment(clazz: Class<out Fragment>): Boolean {
                // Returning true blocks the switch; ToolsFragment is the only tab open without a
                // login.
                val intercept = App.housekeeperLawyer == null && clazz != ToolsFragment::class.java

                if (intercept) {
                    pendingFragment = clazz
                    startLoginFlow()


                }
                return intercept
            }

            override fun onSwitch(
                position: Int,
                fragment: Fragment
            ) {
                FileLogger.debugWithTag(
                    "MainActivity",
                    " BottomBar OnFragmentSwitchListener  $position  ${fragment.javaClass.simpleName}"
                )

                if (App.housekeeperLawyer != null)
                    showGuide(position, fragment)
            }

        })

        // With the message tab present, index 2 is ToolsFragment, the tab usable without login;
        // logged-in users start at index 0.
        bottom.setFirstCheckedIndex(if (App.housekeeperLawyer == null) 2 else 0)

        // build() runs first; the delayed switch fires 1200 ms later on the built bar.
        bottom.postDelayed({
            bottom.switchFragment(
                if (App.housekeeperLawyer == null) 2 else 0
            )
        }, 1200)
        bottom.build()
        AppMaintenance.checkUpdate()

        // The flag is stored only on confirm, so the dialog reappears on each launch until
        // accepted; cancel closes the activity.
        if (!SPUtils.getInstance().getBoolean("has_show_privacy")) {
            val privacyDialog = PrivacyDialog.newInstance()
            privacyDialog.getCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm() {
                    SPUtils.getInstance().put("has_show_privacy", true)
                }

                override fun cancel() {
                    finish()
                }

            })
            privacyDialog.show(supportFragmentManager,"privacy")
        }

    }

    companion object Launcher {
        @SuppressLint("CheckResult")
        fun start(ctx: Context, lawyerType: Int = 2) {
            val intent = Intent(ctx, MainActivity::class.java)
            intent.putExtra("lawyerType", lawyerType)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a
            // service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }

    }

    /**
     * Outlines each highlight with a white 5-pixel dashed stroke: 20 px drawn, 20 px gap.
     */
    private object HighlightDrawer : OnHighlightDrewListener {
        override fun onHighlightDrew(canvas: Canvas, rect: RectF) {

            val paint = Paint()
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 5f
            paint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)

            canvas.drawRect(rect, paint)
        }
    }

    private fun showGuide(position: Int, fragment: Fragment) {
        val builder =
            HighlightOptions.Builder()
        builder.setOnHighlightDrewListener(HighlightDrawer)
        val options = builder.build()

        val contentLayout: Int

        // Layout chosen by fragment type and lawyerType; for example WorkFragment with type 1 uses
        // layout_guide_cases, otherwise layout_guide_work.
        contentLayout = if (fragment is MessageTabsFragment) {

            R.layout.layout_guide_msg

        } else if (fragment is WorkFragment) {
            if (lawyerType == 1) {

                R.layout.layout_guide_cases

            } else {

                R.layout.layout_guide_work
            }
        } else if (fragment is ToolsFragment) {
            if (lawyerType == 1) {
                R.layout.layout_guide_message

            } else {
                R.layout.layout_guide_tools
            }
        } else if (fragment is MineFragment) {
            R.layout.layout_guide_mine
        } else {
            R.layout.layout_guide_msg
        }

        // Used only for the second page, which is built just for the message and work tabs.
        val msgButtonLayout: Int = if (fragment is MessageTabsFragment) {
            R.layout.layout_guide_msg_button
        } else {
            R.layout.layout_guide_work_button
        }

        val guide = NewbieGuide.with(this)
        // The label is the fragment class name, so each tab's guide is tracked under its own key.
        guide.setLabel(fragment.javaClass.simpleName)
        guide.alwaysShow(false)

        var highlight =
            GuidePage.newInstance()

        // The icon rect is shifted down by the bar's top, then reshaped to 42 dp high and 54 dp
        // wide around its center; e.g. at density 2 with centerX 200 it spans 146 to 254 px.
        val rectF: RectF = RectF(bottom.getIconRectList().get(position))
        rectF.top += bottom.getTop()
        rectF.bottom = rectF.top + DensityUtils.dp2px(42f)
        val offset = DensityUtils.dp2px(27f)
        val centerX = rectF.centerX()
        rectF.left = centerX - offset
        rectF.right = centerX + offset

        highlight.addHighLightWithOptions(rectF, options)
        highlight.setEverywhereCancelable(false)
        highlight.setLayoutRes(contentLayout, R.id.tv_knew)

        guide.addGuidePage(highlight)

        if (fragment is MessageTabsFragment || fragment is WorkFragment) {
            // second highlight in the top-right corner of the screen
            highlight =
                GuidePage.newInstance()

            // A 42 dp square at the top, 6 dp in from the right edge; for example, a 1080 px wide
            // screen at density 3 gives left 936, right 1062, bottom 126.
            val rect = RectF()
            rect.top = 0f
            rect.bottom = rect.top + DensityUtils.dp2px(42f)
            val size = DensityUtils.dp2px(42f)
            val margin = DensityUtils.dp2px(6f)
            rect.right = ScreenUtils.getScreenWidth().toFloat() - margin
            rect.left = rect.right - size

            highlight.addHighLightWithOptions(rect, options)

            highlight.setEverywhereCancelable(false)

            highlight.setLayoutRes(msgButtonLayout, R.id.tv_knew)

            if (fragment is MessageTabsFragment) {
                // On the message tab the guide's settings button opens SettingsActivity and
                // removes the guide through its controller.
                highlight.setOnLayoutInflatedListener { view: View, controller: Controller ->
                    view.findViewById<Button>(R.id.btn_settings).setOnClickListener {
                        SettingsActivity.launch(
                            this
                        )
                        controller.remove()
                    }
                }
            }
            guide.addGuidePage(highlight)
        }
        guide.show()
    }
}
