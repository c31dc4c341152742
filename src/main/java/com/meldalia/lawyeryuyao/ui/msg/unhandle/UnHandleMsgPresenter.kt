/*
 * Presenter contract for the unprocessed message list, bound to UnHandleMsgView.
 */
package com.meldalia.lawyeryuyao.ui.msg.unhandle

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface UnHandleMsgPresenter : Presenter<UnHandleMsgView>
