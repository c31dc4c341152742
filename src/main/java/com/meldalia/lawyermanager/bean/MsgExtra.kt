/*
 * Carries profile and status fields as one Serializable value; three strings default to null, two
 * to empty.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class MsgExtra (
    val userHeadPortrait : String? = null,
    val id : Int = 0 ,
    val isClose : Boolean = false,
    val lawyerHeadPortrait : String? = null,
    val realName : String? = null,
    val wechatNumber : String? = "",
    val lawyerMsg: String? = ""
):Serializable
