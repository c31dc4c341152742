/*
 * Turns a millisecond duration into an HH:MM:SS string, padding each field to at least two digits.
 */
package com.meldalia.lawyermanager.utils

object TimeFormatter {

    fun padTwoDigits(value: Long): String {
        return if (value < 10) "0$value" else "$value"
    }

    fun formatDuration(durationMills: Long): String {
        var hours = (durationMills / 3600000).toInt()
        var minutes = (durationMills % 3600000 / 60000).toInt()
        val seconds = (durationMills % 60000 / 1000).toInt()
        // Traces: 500 gives 00:00:01, 0 gives 00:00:00, 65000 gives 00:01:05 and 3725000 gives
        // 01:02:05. Hours are not capped, so 100 hours prints 100:00:00.
        return if (1 <= durationMills && durationMills < 1000)
            "00:00:01"
            else if (durationMills < 60000)
            "00:00:" + padTwoDigits(seconds.toLong())
        else if (durationMills < 3600000)
            "00:" + padTwoDigits(minutes.toLong()) + ":" + padTwoDigits(seconds.toLong())
        else padTwoDigits(hours.toLong()) + ":" + padTwoDigits(minutes.toLong()) + ":" + padTwoDigits(seconds.toLong())
    }
}
