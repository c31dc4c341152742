/*
 * Collects a reason and a responsible party for a reservation and hands them to
 * ReservationReasonPresenterImpl. Two tab buttons switch personType between "lawyer" and "user",
 * and the commit button sends the trimmed text, that type and the launching intent's "id" extra.
 * On a zero response code the presenter calls onSuccess, which returns result code 555 with a true
 * "result" extra and closes the screen. Back navigation from the system or the toolbar asks for
 * confirmation only when typed text would be lost.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation.reason

import android.content.Intent
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.showToastRes
import com.meldalia.lawyeryuyao.R
import kotlinx.android.synthetic.main.activity_reservation_reason.*

class ReservationReasonActivity :
    MvpTitleActivity<ReservationReasonPresenterImpl, ReservationReasonView>(), ReservationReasonView {
    // Called by the presenter once the server accepts the submission, so the caller can read the
    // boolean extra.
    override fun onSuccess() {
        setResult(555, Intent().apply {
            putExtra("result", true)
        })
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reservation_reason
    }

    // Sent as responsiblePersonType; it starts as "lawyer" to match the tab that initTabs selects
    // first.
    private var personType = "lawyer"
    private fun initTabs() {
        btnMine.isSelected = true
        btnUser.isSelected = false
        btnMine.setOnClickListener {
            btnMine.isSelected = true
            btnUser.isSelected = false
            personType = "lawyer"
        }
        btnUser.setOnClickListener {
            btnMine.isSelected = false
            btnUser.isSelected = true
            personType = "user"
        }
    }

    override fun onBackPressed() {
        // Whitespace-only input counts as empty, so the screen closes without a prompt.
        if (etReason.text.toString().trim().isNotEmpty()) {
            IosChooseDialog.newInstance("", "退出将不会保存您的修改，确定退出吗？").apply {
                setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm() {
                        this@ReservationReasonActivity.finish()
                    }

                    override fun cancel() {
                    }
                })
                show(supportFragmentManager,"reason")
            }
        } else {
            finish()
        }
    }

    override fun initContent() {
        tb.apply {
            setTitle("预约服务")
            setLeftClick {
                onBackPressed()
            }
        }
        initTabs()
        // A missing extra becomes an empty id, which is still submitted.
        val id = intent.getStringExtra("id")?:""
        btnCommit.setOnClickListener {
            // Uses the same trim rule as onBackPressed: blank text shows a toast instead of
            // sending a request.
            if (etReason.text.toString().trim().isNotEmpty()) {
                presenter?.submitReason(
                    id,
                    mutableMapOf(
                        "responsiblePersonType" to personType,
                        "reason" to etReason.text.toString().trim()
                    )
                )
            } else {
                showToastRes(R.string.please_input_not_meeting_reason)
            }
        }
    }

    override fun createPresenter(): ReservationReasonPresenterImpl {
        return ReservationReasonPresenterImpl()
    }
}
