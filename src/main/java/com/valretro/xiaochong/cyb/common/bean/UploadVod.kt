/*
 * An upload response whose data is VodData, with an integer total and an untyped msg.
 */
package com.valretro.xiaochong.cyb.common.bean

data class UploadVod(
    val code: Int?,
    val data: VodData?,
    val msg: Any?,
    val total: Int?
)
