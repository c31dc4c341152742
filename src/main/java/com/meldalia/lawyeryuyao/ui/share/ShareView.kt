/*
 * Callbacks the presenter uses: showPage delivers a result page, and refreshList requests a
 * reload.
 */
package com.meldalia.lawyeryuyao.ui.share

import com.meldalia.lawyermanager.frame.mvp.MvpView
import com.meldalia.lawyeryuyao.bean.ShareBean

interface ShareView : MvpView {
    fun showPage(page: ShareBean.Page?)
    fun refreshList()
}
