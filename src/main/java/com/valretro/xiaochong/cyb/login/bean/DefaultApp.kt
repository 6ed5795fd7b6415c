package com.valretro.xiaochong.cyb.login.bean

import java.io.Serializable

/**
 * 默认应用实体类
 */
data class DefaultApp(
    val code: String?,
    val icon: String?,
    val name: String?,
    val sort: Int?
) : Serializable
