/*
 * Holds a status code and message around one page of ReservationItem entries.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class ReservationBean(
    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()
) : Serializable {
    /**
     * The counters here are non-null Ints defaulting to zero, while list may be null.
     */
    data class Page(
        val currPage: Int = 0,
        val list: List<ReservationItem>? = listOf(),
        val pageSize: Int = 0,
        val searchSessionKey: Any? = Any(),
        val totalCount: Int = 0,
        val totalPage: Int = 0
    ) : Serializable
}
