/*
 * View callback that the reason presenter calls once the submission succeeds.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation.reason

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface ReservationReasonView : MvpView{
    fun onSuccess()
}
