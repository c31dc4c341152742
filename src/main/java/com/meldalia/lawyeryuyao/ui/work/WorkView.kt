/*
 * Callbacks through which WorkPresenterImpl passes a loaded page or a reload request to the
 * fragment.
 */
package com.meldalia.lawyeryuyao.ui.work

import com.meldalia.lawyeryuyao.bean.WorkBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

interface WorkView : MvpView {
    fun showPage(page: WorkBean.Page?)
    //刷新  列表
    fun refreshList()
}
