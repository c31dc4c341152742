/*
 * Holds a login reply: status code, optional TChatUserBean and a message.
 */
package com.meldalia.lawyermanager.bean

data class LoginBean(
    var code: Int = 0,
    var tChatUser: TChatUserBean? = null,
    var msg: String? = null
)
