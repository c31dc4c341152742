/*
 * Holds one serializable list item whose type string decides its view type.
 */
package com.meldalia.lawyermanager.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class MessageBean(
    val appointmentTime: String? = "",
    val content: String? = "",
    val countyName: String? = "",
    val id: Int = 0,
    val realName: String? = "",
    val status: String? = "",
    val submitTime: String? = "",
    val tag: String? = "",
    val type: String? = "",
    val userHeadPortrait: String? = "",
    val villageName: String? = ""
): Serializable, MultiItemEntity {
    fun getLocation(): String {
        return "${countyName ?: ""}${villageName ?: ""}"
    }

    val location: String @JvmName("location") get() = getLocation()

    /**
     * "message" gives view type 0; any other type, null included, gives 2.
     */
    override fun getItemType(): Int {
        return if(type=="message") 0 else 2
    }
}
