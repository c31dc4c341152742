/*
 * Kotlin-side shortcuts that forward each conversion to the shared Gson in JsonUtils. The
 * top-level fromJson carries a JvmName because it and the String.fromJson extension would
 * otherwise share one JVM signature.
 */
package com.meldalia.lawyermanager.utils

/**
 * 转为json
 */
fun Any.toJson(): String {
    return JsonUtils.toJson(this)
}

/**
 * 从json转化
 */
fun <T> String.fromJson(clazz: Class<T>): T {
    return JsonUtils.fromJson(this, clazz)
}

/**
 * Null for empty json.
 */
@JvmName("fromJsonOrNull")
fun <T> fromJson(json: String, clazz: Class<T>): T? = json.fromJson(clazz)
