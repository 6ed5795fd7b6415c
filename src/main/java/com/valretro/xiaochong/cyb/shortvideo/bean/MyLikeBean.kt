/*
 * Holds a code, message, total and list of MyLikeData; all are nullable.
 */
package com.valretro.xiaochong.cyb.shortvideo.bean

data class MyLikeBean(
    val code: Int?,
    val `data`: List<MyLikeData>?,
    val msg: String?,
    val total: Int?
)
