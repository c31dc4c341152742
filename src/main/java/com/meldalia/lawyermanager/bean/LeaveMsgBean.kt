/*
 * Models a paged list of messages, returned with a code and msg, where each Msg also serves as a
 * multi-type list entry. @SerializedName maps the JSON keys realname and replayOnce onto realName
 * and replyOnce. Msg derives its view type, read state, place name and display time from raw
 * fields, and toMsgExtra copies part of a Msg into a MsgExtra.
 */
package com.meldalia.lawyermanager.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.meldalia.lawyermanager.utils.toChineseTime
import java.io.Serializable

data class LeaveMsgBean(
    val code: Int? = 0,
    val msg: String? = "",
    val page: Page? = Page()
) : Serializable {

    /**
     * Every property has a default, so Kotlin also generates a no-argument constructor, as it does
     * for Msg and the outer bean.
     */
    data class Page(
        val currPage: Int = 0,
        val list: List<Msg>? = arrayListOf(),
        val pageSize: Int? = 0,
        val totalCount: Int? = 0,
        val totalPage: Int = 0
    ) : Serializable

    data class Msg(
        val adoption: String? = null,
        val cellphoneNumber: String? = "", // 用户电话
        val countyName: String? = "", // 区县
        val createTime: String? = "", // 留言时间
        val dept: String? = "", // 部门
        val fileUrl: String? = "", // 文件地址
        val id: Int = 0,
        val lawyerHeadPortrait: String? = null, // 律师头像
        val lawyerId: Int? = 0, // 律师id
        val lawyerMsg: String? = "", // 律师留言
        val lawyerName: String? = "", // 律师名字
        val messageContent: String? = "", // 留言内容
        val messageNumber: String? = "", // 消息编号
        val messageStatus: Int = 0, // 留言状态
        val modifyTime: String? = "", // 修改时间
        @SerializedName("realname")
        val realName: String? = "", // 用户名字
        @SerializedName("replayOnce")
        val replyOnce: String? = "",
        val responseState: String? = "",
        val satisfaction: String? = null, // 是否满意
        val servingTheCommunity: String? = "", // 服务社区
        val tag: String? = null,
        val readTag: String? = null, // 未读和已读
        val townName: String? = "",
        val type: String? = "", // 留言类别
        val userAddress: String? = "", // 用户地址
        val userHeadPortrait: String? = null, // 用户头像
        val userMsg: String? = "", // 用户留言
        val villageName: String? = "",
        val wechatNumber: String? = ""
    ) : MultiItemEntity, Serializable {
        /**
         * A messageStatus of 2 selects view type 1; every other value, including the default 0,
         * selects view type 0.
         */
        override fun getItemType(): Int =
            if (messageStatus == 2) {
                1
            } else {
                0
            }

        //判断是否未读或者没标记已读
        val isUnRead get() = readTag == null || readTag == "unread"

        /**
         * Joins the three names with no separator and treats null as empty, so county "X", town
         * null and village "Y" give "XY".
         */
        val location
            get() = "${countyName ?: ""}${townName ?: ""}${villageName ?: ""}"

        /**
         * Null when modifyTime is null, because of the safe call.
         */
        val time get() = modifyTime?.toChineseTime()
    }
}

/**
 * Passes seven values by position, turning messageStatus 2 into true and any other status into
 * false.
 */
fun LeaveMsgBean.Msg.toMsgExtra(): MsgExtra {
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
