/*
 * Response with a code, a message and a list of hire groups, each a value with its Label records.
 */
package com.meldalia.lawyeryuyao.bean

import java.io.Serializable

/**
 * 录用信息
 * */
data class HireBean(
    val code: Int? = 0,
    val list: List<YearHires>? = listOf(),
    val msg: String? = "",
) : Serializable {
    /**
     * One group: toHireSectionBean turns its value into a header row and each label into a row.
     */
    data class YearHires(
        val label: List<Label>? = listOf(),
        val value: Int? = 0,
    ) : Serializable

}
