/*
 * Presenter contract for the reservation reason screen, bound to ReservationReasonView.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation.reason

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface ReservationReasonPresenter : Presenter<ReservationReasonView>
