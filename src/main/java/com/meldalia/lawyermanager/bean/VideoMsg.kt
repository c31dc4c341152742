package com.meldalia.lawyermanager.bean

import java.io.Serializable

/**
 * One consultation of VideoBean. status 1 = answered; showType is "视频" or "语音".
 */
data class VideoMsg(
    val id: Int = 0,
    val relatedId: String? = "", // the call's id, which its note refers to
    val realName: String? = "",
    val countyName: String? = "",
    val villageName: String? = "",
    val consultationBeginTime: String? = "",
    val status: Int = 0,
    val showType: String? = "",
    val showsTime: String? = "", // duration of the answered call
    val satisfaction: String? = null,
    val adoption: String? = null,
    val userHeadPortrait: String? = null,
    val housekeeperVideoNoteModel: Note? = null
) : Serializable {
    val location: String
        get() = (countyName ?: "") + (villageName ?: "")
}
