package com.valretro.xiaochong.cyb.login.bean

import java.io.Serializable

/**
 * 应用子项实体类
 */
data class ChildApp(
val code: String?,
val icon: String?,
val menuName: String?,
val parentCode: String?,
val sort: Int?
) : Serializable
