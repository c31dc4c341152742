/*
 * Holds one paged share response: a code and message plus a nested Page whose list carries
 * ShareItem entries, with defaults for every field.
 */
package com.meldalia.lawyeryuyao.bean

import java.io.Serializable

data class ShareBean(

    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()


) : Serializable {
    /**
     * Paging counters default to zero and the list to empty.
     */
    data class Page(
        val currPage: Int = 0,
        val list: List<ShareItem>? = emptyList(),
        val pageSize: Int? = 0,
        val searchSessionKey: Any? = Any(),
        val totalCount: Int = 0,
        val totalPage: Int = 0
    ) : Serializable
}
