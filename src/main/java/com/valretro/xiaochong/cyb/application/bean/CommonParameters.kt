/*
 * Immutable set of token, user, shop and merchant identifiers grouped together.
 */
package com.valretro.xiaochong.cyb.application.bean

data class CommonParameters(
    val token: String?,
    val userCode: String,
    val userName: String,
    val shopCode: String,
    val shopName: String,
    val merchantCode: String
)
