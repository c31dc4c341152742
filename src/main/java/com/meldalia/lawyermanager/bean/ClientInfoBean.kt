package com.meldalia.lawyermanager.bean

import android.text.TextUtils

data class ClientInfoBean(
    var clientVersionName: String? = null,
    var province: String? = null,
    var clientVersion: String? = null,
    var areaName: String? = null,
    var lawyerId: Int = 0,
    var roomId: String? = null,
    var passWord: String? = null,
    var loginName: String? = null,
    var country: String? = null,
    var city: String? = null,
    var address: String? = null,
    var clientTypeName: String? = null,
    var clientType: String? = null,
    var clientNo: String? = null,
) {
    /** First space-separated part of the address, or "" when there is no address. */
    fun getFirstAddressPart(): String {
        if (TextUtils.isEmpty(address)) {
            return ""
        }
        val regex = " ".toRegex()
        // Splits on every single space, so a leading space makes the first part empty: " Haidian
        // Rd" returns "".
        val split = address!!.split(regex).map {
            it.toString()
        }.toMutableList()
        val index = split.indexOfLast {
            it.isNotEmpty()
        }
        // Dropping trailing empty parts leaves element 0 unchanged: "Haidian Rd " returns
        // "Haidian".
        val trimmedParts = split.subList(0, index + 1).toTypedArray()
        // An address of spaces alone leaves no part, and gives "".
        return trimmedParts.firstOrNull() ?: ""
    }
}
