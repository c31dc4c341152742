/*
 * Read-only serializable code-and-message pair, defaulting to code 0 and an empty message.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class BaseBean(
    val code: Int = 0,
    val msg: String = ""
):Serializable{
}
