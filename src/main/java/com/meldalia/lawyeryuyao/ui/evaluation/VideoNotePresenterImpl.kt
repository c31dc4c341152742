/*
 * Posts a consultation note as JSON to the update or the save endpoint and reports to the view:
 * onSaveSuccess for code 0, otherwise onError with the server's msg or with the request's failure.
 */
package com.meldalia.lawyeryuyao.ui.evaluation

import android.annotation.SuppressLint
import com.meldalia.lawyermanager.bean.BaseBean
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.utils.BadRespException
import com.meldalia.lawyermanager.utils.toJson
import com.meldalia.lawyeryuyao.ui.chat.VideoChatPresenter
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.lib.net.NetRequest

class VideoNotePresenterImpl : BasePresenter<EvaluationView>(), EvaluationPresenter {

    /**
     * Updates the note of a consultation when editing, else saves a new one; without an id the
     * note belongs to the call that just ended.
     */
    @SuppressLint("CheckResult")
    fun saveVideoNote(params: Map<String, Any>, editing: Boolean) {
        val map = params.toMutableMap()
        // hasId is always removed before sending. relatedId gets the current call's id, or "" when
        // there is none, only when hasId was present and false; a map without hasId goes out as
        // given.
        if (map.remove("hasId") == false) {
            map["relatedId"] = VideoChatPresenter.getCallId() ?: ""
        }
        NetRequest.postJson(
            if (editing) "https://service.example:9091/housekeeper/yuyao/videonote/update"
            else "https://service.example:9091/housekeeper/yuyao/videonote/save",
            map.toJson(),
            RequestHeaders.buildHeaders(),
            BaseBean::class.java
        ).subscribe({
            if (it.code == 0) {
                view.onSaveSuccess()
            } else {
                view.onError(BadRespException(it.msg))
            }
        }, { view.onError(it) })
    }
}
