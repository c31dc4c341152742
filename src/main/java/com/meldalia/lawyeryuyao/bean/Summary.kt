/*
 * Holds one paged summary response: a code, a message and a Page of SummaryItem entries.
 */
package com.meldalia.lawyeryuyao.bean

import java.io.Serializable

data class Summary(

    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()


) : Serializable {
    /**
     * Unlike ShareBean.Page, pageSize is non-null and there is no search key.
     */
    data class Page(
        val currPage: Int = 0,
        val list: List<SummaryItem>? = emptyList(),
        val pageSize: Int = 0,
        val totalCount: Int = 0,
        val totalPage: Int = 0
    ) : Serializable
}
