/*
 * Models one chat message for a multi-type list adapter. getItemType picks a view type from the
 * sender role and the message type, and compareTo sorts messages by creation time. avatarUrl and
 * showTime are declared in the class body, so they can be set after construction and the
 * data-class equals and hashCode ignore them.
 */
package com.meldalia.lawyermanager.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.meldalia.lawyermanager.dateformat.DateFormats
import java.io.Serializable

data class ChatBean(
    val commenterRole: String? = "",
    var createTime: String? = "",
    val id: Int? = 0,
    val messageContent: String? = "",
    val messageId: Int? = 0,
    val modifyTime: String? = "",
    val readTag: String? = "",
    val type: Int? = 0
) : MultiItemEntity, Comparable<ChatBean>, Serializable {

    var avatarUrl :String?=null
    /**
     * The body-declared avatarUrl and the computed itemType are listed here, which the generated
     * data-class toString would leave out.
     */
    override fun toString(): String {
        return "ChatBean(commenterRole=$commenterRole, createTime=$createTime, id=$id, messageContent=$messageContent, messageId=$messageId, modifyTime=$modifyTime,  type=$type,  itemType=$itemType, avatarUrl=$avatarUrl" +")"
    }

    var showTime:Boolean =true

    // Lawyer messages map to 1/3, all others to 0/2, depending on whether type is 1
    override fun getItemType(): Int {
        // For example, role "lawyer" with type 2 gives 3, role "user" with type 1 gives 0, and a
        // null type counts as not 1.
        return if ("lawyer" == commenterRole) {
            if (type == 1) 1
            else 3
        } else {
            if (type == 1) 0
            else 2
        }
    }

    /**
     * Orders by createTime ascending, so both times must match DateFormats.dateTime.
     */
    override fun compareTo(other: ChatBean): Int {
        // Compares the epoch milliseconds of both parsed times, so a message at 10:00 sorts before
        // one at 10:05 on the same day.
        return DateFormats.dateTime.parse(createTime).time.compareTo(DateFormats.dateTime.parse(other.createTime).time)
    }
}
