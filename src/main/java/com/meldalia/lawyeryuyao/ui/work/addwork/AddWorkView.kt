/*
 * Callbacks of AddWorkPresenter: a saved record and the loaded service units.
 */
package com.meldalia.lawyeryuyao.ui.work.addwork

import com.meldalia.lawyeryuyao.bean.WorkUnitBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

interface AddWorkView : MvpView {
    fun onSuccess()
    fun showWorkUnits(list: List<WorkUnitBean.WorkUnit>)
}
