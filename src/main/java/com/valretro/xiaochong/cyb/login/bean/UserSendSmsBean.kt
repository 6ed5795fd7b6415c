/*
 * Models an SMS-send response holding a status code, string data and message.
 */
package com.valretro.xiaochong.cyb.login.bean

data class UserSendSmsBean(
    val code: Int?,
    val `data`: String?,
    val msg: String?
)
