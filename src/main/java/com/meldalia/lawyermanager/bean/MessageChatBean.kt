/*
 * Holds a status code, message and a page of ChatBean records, all Serializable.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class MessageChatBean(
    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()
): Serializable{
    /**
     * Its list is a var MutableList, so it can be edited in place or replaced.
     */
    data class Page (
        val currPage : Int = 0,
        var list: MutableList<ChatBean> = mutableListOf(),
        val pageSize : Int? = 0,
        val totalCount : Int?= 0,
        val totalPage : Int = 0
    ): Serializable
}
