/*
 * Mutable holder pairing a code and message with an optional ClientInfoBean, which starts as null.
 */
package com.meldalia.lawyermanager.bean

data class EquipInfoBean(
    var code: Int = 0,
    var clientInfo: ClientInfoBean? = null,
    var msg: String? = null,
)
