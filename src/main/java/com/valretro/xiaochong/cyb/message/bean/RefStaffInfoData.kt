package com.valretro.xiaochong.cyb.message.bean

/**
 * inviteStatus is "inviting", "joined", "canceled" or "removed"; both fields may be null.
 */
data class RefStaffInfoData(
        val inviteStatus: String?,
        val shopName: String?
)
