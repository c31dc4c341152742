/*
 * Presenter contract for the reservation list, bound to ReservationView.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface ReservationPresenter : Presenter<ReservationView>
