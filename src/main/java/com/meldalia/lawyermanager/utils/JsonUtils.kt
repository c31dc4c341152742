/*
 * Wraps one Gson instance with default settings, created once and reused for every conversion.
 */
package com.meldalia.lawyermanager.utils

import com.google.gson.Gson

/**
 * Json工具
 */
object JsonUtils {
    private val gson: Gson = Gson()

    /*
    * 转化为json
    */
    fun toJson(src: Any): String {
        // Inside run the implicit receiver is the Gson, so toJson resolves to Gson's method rather
        // than back to this one.
        return gson.run { toJson(src) }
    }

    /*
     *  将json转化为实体
     */
    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return gson.run { fromJson(json, clazz) }
    }
}
