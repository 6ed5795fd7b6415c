/*
 * Nullable response envelope: status code, message, and a list of MyCollectData.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class MyCollectBean(
    val code: Int?,
    val data: List<MyCollectData>?,
    val msg: String?
)
