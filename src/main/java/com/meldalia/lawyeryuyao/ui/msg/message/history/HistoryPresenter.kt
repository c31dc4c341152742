package com.meldalia.lawyeryuyao.ui.msg.message.history

import com.meldalia.lawyermanager.frame.mvp.Presenter

/**
 * 消息详情P层
 */
interface HistoryPresenter : Presenter<HistoryView>
