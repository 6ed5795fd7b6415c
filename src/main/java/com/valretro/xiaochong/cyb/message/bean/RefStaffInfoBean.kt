package com.valretro.xiaochong.cyb.message.bean

/**
 * The invitation looked up by its code; data may be null.
 */
data class RefStaffInfoBean(
        val code: Int?,
        val `data`: RefStaffInfoData?,
        val msg: String?
)
