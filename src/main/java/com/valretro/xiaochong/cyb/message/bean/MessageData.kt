/*
 * Holds one message summary as an immutable value, with every field nullable, and data-class
 * equality compares all nine fields.
 */
package com.valretro.xiaochong.cyb.message.bean

data class MessageData(
        val templateType: Int?,
        val templateValue: Int?,
        val menuCode: String?,
        val menuImage: String?,
        val menuName: String?,
        val messageContent: String?,
        val num: Int?,
        val sendTime: String?,
        val templateTypeName: String?
)
