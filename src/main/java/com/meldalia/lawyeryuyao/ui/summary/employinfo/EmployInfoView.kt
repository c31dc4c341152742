/*
 * Defines the callback the presenter uses to deliver loaded labels to the screen.
 */
package com.meldalia.lawyeryuyao.ui.summary.employinfo

import com.meldalia.lawyermanager.frame.mvp.MvpView
import com.meldalia.lawyeryuyao.bean.Label

interface EmployInfoView : MvpView {

    fun showLabels(list: MutableList<Label>?)
}
