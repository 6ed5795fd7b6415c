/*
 * Models a shop-list response: status code, optional shop data and message.
 */
package com.valretro.xiaochong.cyb.login.bean

data class ShopListBean(
    val code: Int?,
    val `data`: ShopBeanData?,
    val msg: String?
)
