/*
 * The presenter contract for the summary screen, typed to SummaryView.
 */
package com.meldalia.lawyeryuyao.ui.summary

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface SummaryPresenter:Presenter<SummaryView> {
}
