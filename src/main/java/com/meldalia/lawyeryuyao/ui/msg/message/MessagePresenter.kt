/*
 * Marks the message screen's presenter as a presenter of MessageView.
 */
package com.meldalia.lawyeryuyao.ui.msg.message

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface MessagePresenter : Presenter<MessageView>
