/*
 * Holds one chat user's record as mutable properties: location, status flags, timing, login
 * details and room.
 */
package com.meldalia.lawyermanager.bean

/**
 * Every property has a default, so the class can be built with no arguments: numbers start at 0
 * and the rest at null. The generated equals, hashCode and copy cover all 26 properties.
 */
data class TChatUserBean(
    var areaName: String? = null,
    var cityId: String? = null,
    var countryId: String? = null,
    var countyName: String? = null,
    var createDate: String? = null,
    var delFlag: Int = 0,
    var id: String? = null,
    var isOnline: Int = 0,
    var isUse: Int = 0,
    var latLng: String? = null,
    var logId: Int = 0,
    var maintainer: Int = 0,
    var maintainerName: Any? = null,
    var onlineTime: Any? = null,
    var operator: Int = 0,
    var operatorName: Any? = null,
    var password: String? = null,
    var phone: String? = null,
    var provinceId: String? = null,
    var realName: String? = null,
    var roomId: String? = null,
    var startTime: Long = 0,
    var totalTime: Long = 0,
    var updateDate: String? = null,
    var userName: String?=null,
    var videoResolution: String? = null
)
