/*
 * Holds one message's details as an immutable, all-nullable value, with the menu, content, time
 * and template fields of MessageData plus ids, shop, merchant and user codes and a remark.
 */
package com.valretro.xiaochong.cyb.message.bean

data class MessageDetailData(
        val code: String?,
        val id: Int?,
        val menuCode: String?,
        val merchantCode: String?,
        val messageContent: String?,
        val sendTime: String?,
        val shopCode: String?,
        val templateName: String?,
        val templateType: Int?,
        val templateTypeName: String?,
        val menuImage: String?,
        val templateValue: Int?,
        val userCode: String?,
        val remark:String?
)
