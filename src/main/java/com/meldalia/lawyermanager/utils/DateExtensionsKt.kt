/*
 * Measures a DateFormats.dateTime string against the current clock in milliseconds. The result is
 * positive when the time lies ahead and negative when it has passed.
 */
package com.meldalia.lawyermanager.utils

import com.meldalia.lawyermanager.dateformat.DateFormats

/**
 * 返回目标时间到现在的毫秒数
 */
fun String.timeDiff(): Long {
    return DateFormats.dateTime.parse(this).time - System.currentTimeMillis()
}
