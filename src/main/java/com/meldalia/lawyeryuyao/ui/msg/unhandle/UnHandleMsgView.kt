/*
 * View contract that receives each loaded page of unprocessed messages, which may be null.
 */
package com.meldalia.lawyeryuyao.ui.msg.unhandle

import com.meldalia.lawyermanager.bean.UnHandleMsgBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

interface UnHandleMsgView : MvpView {

    fun showPage(page: UnHandleMsgBean.Page?)
}
