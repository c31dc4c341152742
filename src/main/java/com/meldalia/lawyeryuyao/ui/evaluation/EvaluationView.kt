/*
 * View contract for saving notes; the activity handles onSaveSuccess by showing a toast and
 * closing.
 */
package com.meldalia.lawyeryuyao.ui.evaluation

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface EvaluationView : MvpView {
    fun onSaveSuccess()
}
