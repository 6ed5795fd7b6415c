package com.valretro.xiaochong.cyb.login.bean

import java.io.Serializable

/**
 * 登录返回实体类
 */
data class ShopBeanData(
    val appInfo: List<AppInfo>?,
    val defaultApps: List<DefaultApp>?,
    var headImg: String?,
    val shopList: List<ShopBean>?,
    val token: String?,
    val userLevel: String?,
    var userName: String?,
    var gender: String?,
    val userCode: String?,
    val staffCode: String?,
    val staffName: String?,
    val loginMsg: String?,
    val phone: String?,
    val setPwd: Boolean
) : Serializable
