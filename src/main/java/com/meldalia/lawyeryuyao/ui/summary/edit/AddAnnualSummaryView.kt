/*
 * View callbacks for the summary screen; onSuccess reports a completed save.
 */
package com.meldalia.lawyeryuyao.ui.summary.edit

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface AddAnnualSummaryView : MvpView {
    fun onSuccess()

}
