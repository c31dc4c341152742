/*
 * Response with a code, a message and a flat, non-null Label list.
 */
package com.meldalia.lawyeryuyao.bean

data class HireBean4Summary(
    val code: Int? = 0,
    val list: List<Label> = arrayListOf(),
    val msg: String? = ""
)
