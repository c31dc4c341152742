package com.meldalia.lawyeryuyao.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WorkUnitBean(
    val code: Int? = 0, val msg: String? = "",
    @SerializedName("resultListMap") val workUnitList: List<WorkUnit> = listOf()
) : Serializable {
    data class WorkUnit(
        val deptType: String = "",
        val servingTheCommunityCode: String = "",
        val servingTheCommunityName: String = ""
    ) : Serializable

}
