package com.valretro.xiaochong.cyb.login.bean

import java.io.Serializable

/**
 * 商铺实体类
 */
data class ShopBean(
    val accountName: String?,
    val merchantCode: String?,
    val merchantName: String?,
    val shopCode: String?,
    val shopName: String?,
    val staffCode: String?
) : Serializable
