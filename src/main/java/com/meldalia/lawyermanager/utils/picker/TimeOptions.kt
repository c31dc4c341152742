/*
 * Builds zero-padded picker labels, hours 00 to 23 and minutes 00 to 59, as a new list on each
 * call.
 */
package com.meldalia.lawyermanager.utils.picker

object TimeOptions {
    fun hourOptions(): List<String> {
        val list = ArrayList<String>()
        for (i in 0..23) {
            list.add(String.format("%02d", i))
        }
        return list
    }

    fun minuteOptions(): List<String> {
        val list = ArrayList<String>()
        for (i in 0..59) {
            list.add(String.format("%02d", i))
        }
        return list
    }
}
