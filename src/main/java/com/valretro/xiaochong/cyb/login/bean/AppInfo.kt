package com.valretro.xiaochong.cyb.login.bean

import java.io.Serializable

/**
 * 应用集合实体类
 */
data class AppInfo(
        val code: String?,
        val icon: String?,
        val menuName: String?,
        val parentCode: String?,
        val sort: Int?,
        val childList: List<ChildApp>?
) : Serializable
