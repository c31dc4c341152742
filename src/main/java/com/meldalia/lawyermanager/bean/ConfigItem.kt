/*
 * Serializable record pairing a version with full and patch URLs and an md5 string, all defaulting
 * to empty.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class ConfigItem(
    val fullUrl: String = "",
    val md5: String = "",
    val patchUrl: String = "",
    val version: String = ""
): Serializable
