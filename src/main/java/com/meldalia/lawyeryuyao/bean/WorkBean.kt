/*
 * Wraps a paged result, with code and msg beside a Page of WorkItem entries and paging counts.
 */
package com.meldalia.lawyeryuyao.bean

import java.io.Serializable

data
class WorkBean(
    val code:Int? = 0,
    val msg:String? = "",
    val page: Page? = Page()
):Serializable{
    /**
     * currPage and totalPage cannot be null, but list, pageSize and totalCount can.
     */
    data class Page(
        val currPage:Int = 0,
        val list:MutableList<WorkItem>? = arrayListOf(),
        val pageSize:Int? = 0,
        val totalCount:Int?= 0,
        val totalPage:Int = 0
    ):Serializable{

    }
}
