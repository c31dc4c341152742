package com.meldalia.lawyermanager.bean

fun LeaveMsgBean.Msg.toMsgExtra(): MsgExtra {
    // The third argument is true only when messageStatus equals exactly 2.
    return MsgExtra(
        userHeadPortrait,
        id,
        messageStatus==2,
        lawyerHeadPortrait,
        realName,
        wechatNumber,
        lawyerMsg
    )

}
