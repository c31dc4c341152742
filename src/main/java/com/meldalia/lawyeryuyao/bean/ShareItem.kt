/*
 * Describes one shared post with its counts and text, and keeps the like state as a string flag
 * that isLiked reads and writes.
 */
package com.meldalia.lawyeryuyao.bean

import java.io.Serializable

data class ShareItem(
    val browseNum: Int = 0,
    val content: String? = "",
    val createTime: String? = "",
    val id: Int = 0,
    val modifyTime: String? = "",
    val praisedNum: Int = 0,
    var praisedStatus: String = "",
    val publisherId: Int = 0,
    val status: String? = "",
    val title: String? = "",
    val type: String? = ""
) : Serializable {
    /**
     * 该帖子你是否已点赞
     */
    var isLiked: Boolean
        get() = praisedStatus == "1"
        set(value) {
            // Writing false stores "0", and the getter treats any value other than "1" as not
            // liked.
            praisedStatus = if (value) "1" else "0"
        }
}
