package com.valretro.xiaochong.cyb.message.bean

/**
 * One MessageData per message group; data may be null.
 */
data class MessageBean(
        val code: Int?,
        val `data`: List<MessageData>?,
        val msg: String?
)
