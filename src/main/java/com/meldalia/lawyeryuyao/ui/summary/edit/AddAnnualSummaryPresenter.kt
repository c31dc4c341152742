/*
 * Presenter contract for the annual summary edit screen, bound to AddAnnualSummaryView.
 */
package com.meldalia.lawyeryuyao.ui.summary.edit

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface AddAnnualSummaryPresenter : Presenter<AddAnnualSummaryView>
