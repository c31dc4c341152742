package com.meldalia.lawyermanager.bean

import java.io.Serializable

/**
 * Answer of video/selectByCondition: one page of the lawyer's video and voice consultations.
 */
data class VideoBean(
    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()
) : Serializable {
    data class Page(
        val currPage: Int = 0,
        val list: List<VideoMsg>? = listOf(),
        val totalCount: Int = 0,
        val totalPage: Int = 0
    ) : Serializable
}
