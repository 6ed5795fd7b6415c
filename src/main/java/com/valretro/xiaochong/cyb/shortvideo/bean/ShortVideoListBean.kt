/*
 * Wraps a list of short video entries with a code, message and total; every field may be null.
 */
package com.valretro.xiaochong.cyb.shortvideo.bean

data class ShortVideoListBean(
    val code: Int?,
    val data: List<ShortVideoData>?,
    val msg: String?,
    val total: Int?
)
