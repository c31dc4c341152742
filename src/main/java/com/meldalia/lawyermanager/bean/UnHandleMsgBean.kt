/*
 * Models a paged server answer: a code and msg, plus a page with its current page number, total
 * counts and the list of messages.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

/**
 * Answer of unprocessedmessage/selectListByLawyerId: messages and appointments still to handle.
 */
data class UnHandleMsgBean(
    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()
) : Serializable {
    data class Page(
        val currPage: Int = 0,
        val list: MutableList<MessageBean>? = mutableListOf(),
        val totalCount: Int = 0,
        val totalPage: Int = 0
    ) : Serializable
}
