/*
 * Mutable holder of one Int, isOnline, which starts at 0 when not given.
 */
package com.meldalia.lawyermanager.bean

data class DataBean(
    var isOnline: Int = 0
)
