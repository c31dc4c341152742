/*
 * Shows the logged-in lawyer's profile, read from App.housekeeperLawyer, and lets the user open
 * sharing, hire history, annual summary and agreement screens or log out. initContent binds the
 * cached lawyer right away and then asks MinePresenterImpl to refetch it, either on open or on
 * pull-to-refresh. The presenter replaces App.housekeeperLawyer and calls onSuccess or onError,
 * which stop the refresh spinner and rebind. Logout asks for confirmation, clears user state and
 * returns to the login screen.
 */
package com.meldalia.lawyeryuyao.ui.mine

import android.annotation.SuppressLint
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.debugWithTag
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.cleanUser
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosConfirmDialog
import com.meldalia.lawyermanager.frame.BaseMvpFragment
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyermanager.utils.showFragmentToast
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyermanager.widget.SettingItemView
import com.meldalia.lawyermanager.widget.TitleBar
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.agreement.AgreementActivity
import com.meldalia.lawyeryuyao.ui.hirehistory.HireHistoryActivity
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import com.meldalia.lawyeryuyao.ui.AppMaintenance
import com.meldalia.lawyeryuyao.ui.share.ShareActivity
import com.meldalia.lawyeryuyao.ui.summary.AnnualSummaryActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_c.*
import me.leon.devsuit.android.SpanUtils

class MineFragment : BaseMvpFragment<MinePresenterImpl, MineView>(), MineView {

    override fun getStubLayoutId(): Int = R.layout.fragment_c

    /**
     * Runs the base error handling first, then stops the pull-to-refresh spinner so it does not
     * keep spinning after a failed request.
     */
    override fun onError(err: Throwable) {
        super.onError(err)
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlRoot).isRefreshing = false
    }

    /**
     * The presenter calls this only after it has stored the fresh lawyer in App.housekeeperLawyer,
     * so rebinding here shows the new data.
     */
    override fun onSuccess() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlRoot).isRefreshing = false
        bindLawyerInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun initContent() {
        view!!.findViewById<TitleBar>(R.id.fgTb).apply {
            setTitle("我的")
            setRightIconClick {
                showToast(context, "分享")
            }
        }
        // All six rows share one path: onClick dispatches on view id, so a new row needs both a
        // listener here and a branch there.
        view!!.findViewById<SettingItemView>(R.id.sivShare).setOnClickListener(ClickListenerAdapter { onClick(it) })
        view!!.findViewById<SettingItemView>(R.id.sivHistory).setOnClickListener(ClickListenerAdapter { onClick(it) })
        view!!.findViewById<SettingItemView>(R.id.sivSummary).setOnClickListener(ClickListenerAdapter { onClick(it) })
        view!!.findViewById<SettingItemView>(R.id.sivLogout).setOnClickListener(ClickListenerAdapter { onClick(it) })
        view!!.findViewById<SettingItemView>(R.id.sivProtocol).setOnClickListener(ClickListenerAdapter { onClick(it) })
        view!!.findViewById<SettingItemView>(R.id.sivPrivacy).setOnClickListener(ClickListenerAdapter { onClick(it) })
        debugWithTag("MineFragment", App.housekeeperLawyer.toString())
        // Shows whatever lawyer is already cached before any network round-trip finishes.
        bindLawyerInfo()
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlRoot).setOnRefreshListener {
            view!!.findViewById<SwipeRefreshLayout>(R.id.srlRoot).isRefreshing = true
            presenter?.requestLawyerInfo()
        }
        // The request queries by the cached lawyer's cellphone number, so nothing is fetched on
        // open when no lawyer is cached; pull-to-refresh still sends the request either way.
        if (App.housekeeperLawyer != null) {
            presenter?.requestLawyerInfo()
        }
    }


    private fun onClick(v: View) {
        when (v.id) {
            R.id.sivShare -> {
                ShareActivity.start(requireContext())
            }
            R.id.sivHistory -> {
                HireHistoryActivity.start(requireContext())
            }
            R.id.sivSummary -> {
                AnnualSummaryActivity.start(requireContext())
            }
            R.id.sivLogout -> {
                // The listener keeps the dialog so that, on confirm, it can reach the dialog's
                // context and host activity.
                val dialog = IosConfirmDialog.newInstance("是否确定退出？")
                dialog.callback = LogoutConfirmListener(dialog)
                dialog.show(childFragmentManager, "logout")
            }
            R.id.sivProtocol -> {
                AgreementActivity.start(requireContext())
            }
            R.id.sivPrivacy -> {
                // Opens the same activity as the protocol row; only the false argument tells the
                // two apart.
                AgreementActivity.start(requireContext(), false)
            }
            else -> {
                showFragmentToast(this, "退出")
            }
        }
    }

    /**
     * Does nothing when no lawyer is cached, leaving the views as they were.
     */
    private fun bindLawyerInfo() {
        if (App.housekeeperLawyer != null) {
            val lawyer = App.housekeeperLawyer!!
            // Field is a comma-separated string, and only its first six entries become tags:
            // "a,b,c,d,e,f,g,h" gives tags a to f. A null field gives a null list.
            val field = lawyer.field?.split(",")?.take(6)?.toMutableList()
            tvName.text = lawyer.name
            tvTagYear.text = "执业${lawyer.licenseYears}年"
            tvLawyerOffice.text = lawyer.lawOffice
            // Joins the satisfaction percentage and its label into one spanned text, each append
            // followed by its own setSize call (16, then 10).
            tvSatisfaction.text = SpanUtils().apply {
                append(lawyer.satisfactionString + "%")
                setSize(16, true)
                append("满意")
                setSize(10, true)
            }.create()
            tvLawyerLocation.text = lawyer.servingTheCommunityNames
            ImageLoader.loadImage(context!!, lawyer.headPortrait, ivAvatar, R.drawable.lawyer_default)
            // A new adapter on each bind replaces the previous tags completely.
            tagFlowLayout.adapter = FieldTagAdapter(lawyer, field)
        }
    }

    /**
     * Inflates one TextView per field string. Passing tagFlowLayout with attachToRoot false gives
     * the view layout params from that parent without attaching it, so the flow layout can add it
     * itself.
     */
    private inner class FieldTagAdapter(lawyer: UserBean.HousekeeperLawyer, localTags: List<String>?) : TagAdapter<String>(localTags) {

        override fun getView(parent: FlowLayout?, position: Int, tag: String?): View {
            return (LayoutInflater.from(context).inflate(
                    R.layout.flow_tag_compete,
                    tagFlowLayout,
                    false) as TextView).apply {
                text = tag
            }
        }
    }

    private class LogoutConfirmListener(private val dialog: IosConfirmDialog) : BaseDialogFragment.DialogCallback {
        override fun cancel() {

        }

        /**
         * Ends the session, clears the stored user and the in-memory lawyer, then opens login and
         * finishes the host activity so this screen is gone.
         */
        override fun onConfirm() {
            AppMaintenance.logout()
            cleanUser()
            App.housekeeperLawyer = null
            LoginActivity.start(dialog.context!!)
            dialog.activity!!.finish()
        }
    }

    override fun createPresenter() = MinePresenterImpl()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
