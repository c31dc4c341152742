/*
 * Converts a MessageBean into a MsgExtra or a ReservationItem; the annotation names the Java class
 * holding these static functions MessageBeanKt.
 */
@file:JvmName("MessageBeanKt")

package com.meldalia.lawyermanager.bean

/**
 * Only five arguments are passed, the third is always false, and the fourth is the headPortrait of
 * user()'s result, or null when that result is null.
 */
fun MessageBean.toMsgExtra(): MsgExtra {
    return MsgExtra(
        userHeadPortrait,
        id,
        false,
        user()?.headPortrait,
        realName

    )

}

fun MessageBean.toReservation(): ReservationItem {
    // A null appointmentTime becomes "", and the status is always "0" (预约中).
    return ReservationItem(null,
            appointmentTime = appointmentTime ?: "",
            appointmentContent = content,
            appointmentStatus = "0",
            realName = realName,
            userHeadPortrait = userHeadPortrait,
            id = id
        )
}
