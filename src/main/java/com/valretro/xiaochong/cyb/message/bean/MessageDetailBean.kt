package com.valretro.xiaochong.cyb.message.bean

/**
 * One page of the messages of a group; data may be null.
 */
data class MessageDetailBean(
        val code: Int?,
        val `data`: List<MessageDetailData>?,
        val msg: String?
)
