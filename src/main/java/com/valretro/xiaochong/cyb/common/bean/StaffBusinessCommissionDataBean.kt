/*
 * A response envelope with a code, a message and an optional StaffBusinessCommissionData payload.
 */
package com.valretro.xiaochong.cyb.common.bean

data class StaffBusinessCommissionDataBean(
    val code: Int?,
    val data: StaffBusinessCommissionData?,
    val msg: String?
)
