/*
 * Holds a heartbeat reply: status code, message and an optional data payload.
 */
package com.meldalia.lawyermanager.bean

data class HeartBeatBean(
    var `data`: DataBean? = null,
    var code: Int = 0,
    var msg: String? = null
)
