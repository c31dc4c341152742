/*
 * Receives a loaded reservation page together with the status filter it was requested for.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation

import com.meldalia.lawyermanager.bean.ReservationBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

interface ReservationView  : MvpView{
    fun showReservations(page: ReservationBean.Page?, state: Int)
}
