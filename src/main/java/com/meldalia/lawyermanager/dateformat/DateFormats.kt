/*
 * Holds shared SimpleDateFormat instances for several date patterns, plus one mutable string, key,
 * that every app-id accessor reads and setAppId writes.
 */
package com.meldalia.lawyermanager.dateformat

import java.text.SimpleDateFormat

object DateFormats {

    init {
        SimpleDateFormat("yyyy-MM-dd")
        SimpleDateFormat("yyyyMM")
    }

    val fileTimestamp = SimpleDateFormat("yyyyMMdd_HHmmss")

    val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    val dateMinute = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Formats as year, month and day with Chinese unit characters, followed by hours and minutes.
     */
    val chineseDateTime = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    val dotDate = SimpleDateFormat("yyyy.MM.dd")

    var key: String = "YOUR_KEY_HERE"

    val instance get() = this

    /** Upload file-name prefix. */
    val dateFormat get() = fileTimestamp

    /** The call service's app id, kept in key. */
    fun appId(): String = key

    fun getAppId(): String = key

    fun setAppId(appId: String) {
        key = appId
    }

    /**
     * The JVM getter is renamed so it does not clash with the getAppId function declared above.
     */
    @get:JvmName("appIdValue")
    val appId: String get() = key
}
