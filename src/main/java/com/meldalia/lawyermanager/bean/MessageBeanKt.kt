@file:JvmName("MessageBeanKt")

package com.meldalia.lawyermanager.bean

fun MessageBean.toMsgExtra(): MsgExtra {
    // The third flag is always false here; a null user() yields a null portrait.
    return MsgExtra(
        userHeadPortrait,
        id,
        false,
        user()?.headPortrait,
        realName

    )

}

fun MessageBean.toReservation(): ReservationItem {
    // A null appointmentTime becomes "", and searchForLawyer is always "0".
    return ReservationItem(null,
            reservationTime = appointmentTime ?: "",
            letter = content,
            searchForLawyer = "0",
            userName = realName,
            userHeadPortrait = userHeadPortrait,
            id = id
        )
}
