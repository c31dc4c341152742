/*
 * String helpers for request parameters, page lists and upload paths, built on two precompiled
 * patterns.
 */
package com.meldalia.lawyeryuyao

import com.meldalia.lawyermanager.dateformat.DateFormats
import java.io.File
import java.util.Date
import java.util.regex.Pattern

private val pageNumberPattern = Pattern.compile("[,-](\\d+)")
private val pageGroupPattern = Pattern.compile("(\\d+)-([\\d,]+);?")
fun Map<String, String>.annualParams(): String {
    // Example: {a=1, b=2} becomes "a-1;b-2".
    return toString().replace(", ", ";")
        .replace("=", "-").replace("{", "").replace("}", "")
}

/**
 * 提取“-33,44”的页码
 */
fun String?.extractPageNumbers(): String {
    // Only digits that directly follow a comma or hyphen are taken, so "12-33,44" gives "33,44".
    return pageNumberPattern.matcher(this).run {
        ArrayList<String>().apply {
            while (find()) {
                add(group(1))
            }
        }.joinToString(",")
    }
}

/**
 * For example, "/a/x.jpg" gives "prod/mobile/lawyermanager/<formatted date>_x.jpg".
 */
fun String.imgName() =
    "${getPathPrefix()}/lawyermanager/${DateFormats.instance.dateFormat.format(Date())}_${File(this).name}"


/**
 * 12-234(前缀)这种格式，按照逗号分隔，删除前缀
 */
fun String?.groupPages(): Map<String, List<String>> {
    // Example: "12-3,4;15-6" maps "12" to [3, 4] and "15" to [6]. A repeated prefix overwrites the
    // earlier list.
    val info = LinkedHashMap<String, List<String>>()
    pageGroupPattern.matcher(this).run {
        while (find()) {
            val pageInfo = group(1)!!
            info[pageInfo] = group(2)!!.split(",")
        }
    }
    return info
}

fun getPathPrefix(): String {
    return "prod/mobile"
}
