/*
 * Holds one switch entry as an immutable value, and every field may be null.
 */
package com.valretro.xiaochong.cyb.message.bean

data class ConfigSwitch(
        val code: String?,
        val id: Int?,
        val menuCode: String?,
        val menuName: String?,
        val status: Int?,
        val type: Int?,
        val userCode: String?
)
