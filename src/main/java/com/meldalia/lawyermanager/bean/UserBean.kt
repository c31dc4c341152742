package com.meldalia.lawyermanager.bean

import com.google.gson.annotations.SerializedName
import com.meldalia.lawyermanager.utils.fromJson
import com.meldalia.lawyermanager.utils.toJson
import me.leon.devsuit.android.SPUtils
import java.io.Serializable

/**
 * Answer of lawyer/login and lawyer/selectByTelPhoneNumber; code 0 carries the signed-in lawyer.
 */
data class UserBean(
    val code: Int? = null,
    val msg: String? = "",
    val housekeeperLawyer: HousekeeperLawyer? = null
) : Serializable {

    data class HousekeeperLawyer(
        val id: Int = 0,
        val cellphoneNumber: String? = "",
        val lawyerType: Int = 2, // 1 has no message tab
        val name: String? = "",
        val licenseYears: String? = "",
        val lawOffice: String? = "",
        val satisfactionString: String? = "",
        val servingTheCommunityNames: String? = "",
        val field: String? = "", // comma-separated fields of practice
        val headPortrait: String? = "",
        var videoConsultSwitch: Int = 2, // 1 on, 2 off
        var reservationSwitch: Int = 2, // 1 on, 2 off
        // "HH:mm-HH:mm"; the server spells the key as the update request does
        @SerializedName("reservationTimeConfigeration", alternate = ["reservationTimeConfiguration"])
        var reservationTimeConfiguration: String = "",
        @SerializedName("consultTimeConfigeration", alternate = ["consultTimeConfiguration"])
        var consultTimeConfiguration: String = ""
    ) : Serializable {
        val videoChatState: Boolean get() = videoConsultSwitch == 1

        val reservationState: Boolean get() = reservationSwitch == 1

        // Start and end; the trailing "-" keeps [1] present ("") when the setting is empty.
        val reservationTime: List<String> get() = "$reservationTimeConfiguration-".split("-")

        val videoChatTime: List<String> get() = "$consultTimeConfiguration-".split("-")
    }
}

private const val KEY_USER = "user"

/**
 * The signed-in lawyer kept by save, or null when none is kept.
 */
fun user(): UserBean.HousekeeperLawyer? =
    SPUtils.getInstance().getString(KEY_USER).takeIf { it.isNotEmpty() }?.fromJson(UserBean.HousekeeperLawyer::class.java)

fun UserBean.HousekeeperLawyer.save() {
    SPUtils.getInstance().put(KEY_USER, toJson())
}

@JvmName("saveUser")
fun save(lawyer: UserBean.HousekeeperLawyer) = lawyer.save()

fun cleanUser() {
    SPUtils.getInstance().put(KEY_USER, "")
}
