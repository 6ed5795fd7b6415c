package com.valretro.xiaochong.cyb.message.bean

/**
 * data is the user's unread message count; it may be null.
 */
data class NotReadNumBean(
        val code: Int?,
        val `data`: Int?,
        val msg: String?
)
