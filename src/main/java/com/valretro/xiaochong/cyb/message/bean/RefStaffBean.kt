package com.valretro.xiaochong.cyb.message.bean

/**
 * The invitation carried as JSON in a 20101 message's remark; code names the invitation.
 */
data class RefStaffBean(
        val code: String?
)
