/*
 * Fills each item_reservation row from a ReservationItem: plain text fields, the user's portrait,
 * and three status labels derived through conversion extensions. The satisfaction and adoption
 * labels are hidden whenever their conversion yields null or empty text, so rows without those
 * values show no empty label.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.bean.ReservationItem
import com.meldalia.lawyermanager.bean.reservationState
import com.meldalia.lawyermanager.bean.toAdoption
import com.meldalia.lawyermanager.bean.toSatisfaction
import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyeryuyao.R
import me.leon.devsuit.ext.setVisible

class ReservationAdapter(data: MutableList<ReservationItem> = mutableListOf()) :
    BaseQuickAdapter<ReservationItem, BaseViewHolder>(R.layout.item_reservation, data) {
    override fun convert(helper: BaseViewHolder, item: ReservationItem?) {
        // A null item leaves the row unbound.
        item ?: return
        helper.setText(R.id.tv_name_reservation, item.realName)
            .setText(R.id.tv_phone_reservation, item.location)
            .setText(R.id.tv_submitTime, item.modifyTime)
            .setText(R.id.tv_reservation_time, item.appointmentTime)
            .setText(R.id.tvContent, item.appointmentContent)
        val image = item.userHeadPortrait
        // userHeadPortrait is passed as it is, with no fallback image, unlike the chat rows.
        ImageLoader.loadImage(helper.itemView, image, helper.getView<ImageView>(R.id.ivAvatar))
        val tvState = helper.getView<TextView>(R.id.tv_reservation_state)
        val state = item.appointmentStatus
        // A null appointmentStatus sets the state text to null, which clears the label.
        tvState.text = state?.reservationState()
        val tvSatisfaction = helper.getView<TextView>(R.id.tv_satisfaction_reservation)
        // A null satisfaction skips toSatisfaction and leaves the result null, and the label is
        // then hidden.
        val satisfaction = item.satisfaction?.toSatisfaction()
        tvSatisfaction.text = satisfaction
        tvSatisfaction.setVisible(!satisfaction.isNullOrEmpty())
        val tvAdoption = helper.getView<TextView>(R.id.tv_adoption_reservation)
        // The same rule applies to tag through toAdoption.
        val adoption = item.tag?.toAdoption()
        tvAdoption.text = adoption
        tvAdoption.setVisible(!adoption .isNullOrEmpty())
    }
}
