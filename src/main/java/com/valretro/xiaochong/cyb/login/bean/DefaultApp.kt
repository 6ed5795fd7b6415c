package com.valretro.xiaochong.cyb.login.bean

import java.io.Serializable

/**
 * 默认应用实体类
 */
data class DefaultApp(
    val code: String?,
    val icon: String?,
    val name: String?,
    val sort: Int?,
    val scopeType: String?,// "0": 三方应用(包名 value)，其他: H5 应用(jumpLink)
    val device: Boolean,// false: 三方应用去应用市场下载
    val value: String?,
    val jumpLink: String?
) : Serializable
