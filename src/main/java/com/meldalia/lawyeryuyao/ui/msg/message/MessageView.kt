/*
 * Lets the presenter deliver a loaded page, tagged with the tab that requested it.
 */
package com.meldalia.lawyeryuyao.ui.msg.message

import com.meldalia.lawyermanager.bean.LeaveMsgBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

interface MessageView : MvpView {
    fun showPage(page: LeaveMsgBean.Page?, index: Int)
}
