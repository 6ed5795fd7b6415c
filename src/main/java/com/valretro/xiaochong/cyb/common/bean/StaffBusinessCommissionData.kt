/*
 * A commission amount kept as text, plus an integer count, both nullable.
 */
package com.valretro.xiaochong.cyb.common.bean

data class StaffBusinessCommissionData(
    val commission: String?,
    val count: Int?
)
