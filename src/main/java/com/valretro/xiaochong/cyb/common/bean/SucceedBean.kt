/*
 * A minimal response holding only a nullable code and message, with no payload.
 */
package com.valretro.xiaochong.cyb.common.bean

data class SucceedBean(
    val code: Int?,
    val msg: String?
)
