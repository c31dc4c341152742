/*
 * Reads the appointment passed as the "item" extra and draws it, then replaces it with the
 * server's copy fetched by its id. item always holds the copy last drawn, and its id feeds both
 * the reload and the not-met form. A failed or non-zero answer only shows a toast and keeps the
 * old data on screen.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation.detail

import android.content.Context
import android.content.Intent
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.ReservationDetailBean
import com.meldalia.lawyermanager.bean.ReservationItem
import com.meldalia.lawyermanager.bean.reservationState
import com.meldalia.lawyermanager.frame.BaseTitleActivity
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyermanager.utils.visibleOrGone
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.msg.reservation.reason.ReservationReasonActivity
import com.meldalia.lawyeryuyao.url.RequestHeaders
import kotlinx.android.synthetic.main.activity_reservation_service.*
import me.leon.lib.net.NetRequest

/**
 * 预约服务: one appointment. Shows the item it was opened with at once, then the full appointment
 * from the server; "未见面", shown while it is open, opens the not-met form, and a saved reason reloads the appointment.
 */
class ReservationServiceActivity : BaseTitleActivity() {

    /**
     * Set at the start of initView; reading it before that throws.
     */
    private lateinit var item: ReservationItem

    override fun getLayoutId() = R.layout.activity_reservation_service

    override fun initView() {
        // The cast throws when the screen is opened without an "item" extra, so open it through
        // start.
        item = intent.getSerializableExtra("item") as ReservationItem
        getTitleBar().setTitle("预约服务")
        showItem(item)
        btnNotMet.setOnClickListener {
            // The form gets the appointment id as a string under "id".
            startActivityForResult(Intent(this, ReservationReasonActivity::class.java).putExtra("id", item.id.toString()), 555)
        }
        loadDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ReservationReasonActivity answers 555 with result=true once the reason is saved.
        if (resultCode == 555 && data?.getBooleanExtra("result", false) == true) loadDetail()
    }

    private fun loadDetail() {
        addDisposable {
            NetRequest.requestParams(
                "https://lawyer-api.example:9091/housekeeper/yuyao/appointment/selectByPrimaryKey",
                HttpParams().apply { put("id", item.id) },
                RequestHeaders.buildHeaders(),
                ReservationDetailBean::class.java
            ).subscribe({
                // A code-0 answer without a reservation is treated as a failure and shows its msg.
                if (it.code == 0 && it.reservation != null) {
                    // After this, a later not-met form or reload uses the server's copy.
                    item = it.reservation!!
                    showItem(item)
                } else {
                    showToast(this, it.msg)
                }
            }, {
                showToast(this, it.message)
            })
        }
    }

    private fun showItem(reservation: ReservationItem) {
        ImageLoader.loadImage(this, reservation.userHeadPortrait, ivAvatar)
        tvName.text = reservation.realName
        // A null status leaves the state text empty.
        tvState.text = reservation.appointmentStatus?.reservationState()
        tvLocation.text = reservation.location
        tvTime.text = reservation.appointmentTime
        tvAddress.text = reservation.appointmentAddress
        tvPhone.text = reservation.cellphoneNumber
        tvContent.text = reservation.appointmentContent
        // Only open appointments (预约中, 预约成功) can be marked as not met.
        btnNotMet.visibleOrGone(reservation.appointmentStatus == "0" || reservation.appointmentStatus == "1")
    }

    companion object {
        fun start(ctx: Context, item: ReservationItem) {
            ctx.startActivity(Intent(ctx, ReservationServiceActivity::class.java).putExtra("item", item))
        }
    }
}
