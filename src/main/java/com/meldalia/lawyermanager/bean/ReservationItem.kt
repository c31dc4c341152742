/*
 * Holds one reservation record built from JSON by Gson, where the JSON key "realname" fills
 * realName, and is Java-serializable. A location string joins the county and village names,
 * reachable both as a method and as a property.
 */
package com.meldalia.lawyermanager.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReservationItem(
    val appointmentAddress: String? = "",
    val appointmentContent: String? = "",
    val appointmentStatus: String? = "",
    val appointmentTime: String = "",
    val cellphoneNumber: String? = "",
    val compareTime: String? = "",
    val countyName: String? = "",
    val createTime: String? = "",
    val erid: Int? = 0,
    val fileUrl: String? = "",
    val id: Int = 0,
    val lawyerHeadPortrait: String? = "",
    val lawyerId: Int? = 0,
    val meetingState: String? = "",
    val modifyTime: String? = "",
    @SerializedName("realname") val realName: String? = "",
    val satisfaction: String? = "",
    val tag: String? = "",
    val type: String? = "",
    val userHeadPortrait: String? = "",
    val villageName: String? = "",
    val wechatNumber: String? = ""
) : Serializable {
    fun getLocation(): String {
        // A null part counts as empty and no separator is added, so county "A" with a null village
        // gives "A".
        return (countyName?:"") + (villageName?:"")

    }

    /**
     * The JvmName keeps this getter's JVM name distinct from getLocation(), whose signature the
     * default getter name would clash with.
     */
    val location: String @JvmName("location") get() = getLocation()
}
