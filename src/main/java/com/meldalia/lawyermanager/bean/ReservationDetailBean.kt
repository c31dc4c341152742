/*
 * Holds one ReservationItem, which Gson reads from the JSON key housekeeperAppointmentModel,
 * beside a status code and message.
 */
package com.meldalia.lawyermanager.bean

import com.google.gson.annotations.SerializedName

data class ReservationDetailBean(
    val code: Int? = 0,
    @SerializedName("housekeeperAppointmentModel")
    val reservation: ReservationItem? = null,
    val msg: String? = ""
)
