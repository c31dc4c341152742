/*
 * Presenter contract for this screen; it adds no members.
 */
package com.meldalia.lawyeryuyao.ui.summary.employinfo

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface EmployInfoPresenter : Presenter<EmployInfoView>{
}
