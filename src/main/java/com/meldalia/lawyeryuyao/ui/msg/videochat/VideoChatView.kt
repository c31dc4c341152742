/*
 * View callback that receives one page of video records, which may be null.
 */
package com.meldalia.lawyeryuyao.ui.msg.videochat

import com.meldalia.lawyermanager.bean.VideoBean
import com.meldalia.lawyermanager.frame.mvp.MvpView

interface VideoChatView : MvpView {
    fun showPage(page: VideoBean.Page?)
}
