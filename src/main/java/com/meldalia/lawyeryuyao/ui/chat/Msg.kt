/*
 * Event posted on RxBus: code 1 for peer-ended invites, 2 for instant messages.
 */
package com.meldalia.lawyeryuyao.ui.chat

data class Msg(val code: Int, val data: Any)
