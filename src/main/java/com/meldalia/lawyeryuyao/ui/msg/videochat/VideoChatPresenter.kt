/*
 * Presenter contract for the video chat list, bound to VideoChatView.
 */
package com.meldalia.lawyeryuyao.ui.msg.videochat

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface VideoChatPresenter : Presenter<VideoChatView> {
}
