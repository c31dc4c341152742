/*
 * Serializable holder of a code, message and result string, each nullable but defaulting to 0 or
 * empty.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class ConfigBean(
        val code: Int? = 0,
        val msg: String? = "",
        val result: String? = ""
) : Serializable
