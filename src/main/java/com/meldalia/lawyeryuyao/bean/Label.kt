/*
 * Models one hire record read by Gson, with helpers for display and submission. getParams builds
 * an id-plus-units key from getServingIds. employerHint puts each comma-separated unit name on its
 * own line. hasSummarized and compareTo both read summaryStatus, which Gson fills from the
 * hasBeenChoosed key.
 */
package com.meldalia.lawyeryuyao.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Label(
    val begintime: String? = "",
    val certificate: Any? = Any(),
    val dept: String? = "",//用人单位
    val employmentMode: Int? = 0,//录用模式
    val endtime: String? = "",
    val estimateKh: String? = "", //跨区域计评
    val estimateZt: String? = "", //属地计评单位
    val id: Int? = 0,
    val lawyerId: Int? = 0,
    val remarkKh: String? = "",
    val remarkZt: String? = "",
    @SerializedName("hasBeenChoosed")
    val summaryStatus: Int = 0,
    val servingTheCommunity: String? = "",
    val servingTheCommunityNames: String? = "",
    val status: Int? = 0,
    var state: Boolean = false,
    var canSubmit: Boolean = true       //能否提交
) : Serializable, Comparable<Label> {

    //id与服务单位拼接的参数
    fun getParams(): String {
        // Example: id 5, dept "A" and servingTheCommunity "B" give "5-AB". A null dept or
        // community counts as empty, but a null id prints as "null".
        return "${this.id}-${getServingIds()}"
    }

    fun getServingIds(): String {
        val sb = StringBuilder()
        sb.append(dept ?: "")
        sb.append(servingTheCommunity ?: "")
        return sb.toString()
    }

    //单位
    val employerHint: String
        get() = servingTheCommunityNames?.replace(",", "\n") ?: "未知"

    /**已提交标识*/
    val hasSummarized: Boolean
        get() = summaryStatus == 1

    override fun compareTo(other: Label): Int {
        // An ascending sort puts status 0 before status 1, so records that are not yet submitted
        // come before submitted ones.
        return this.summaryStatus - other.summaryStatus
    }
}
