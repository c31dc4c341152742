/*
 * Presenter contract bound to EvaluationView, adding no methods of its own.
 */
package com.meldalia.lawyeryuyao.ui.evaluation

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface EvaluationPresenter : Presenter<EvaluationView> {
}
