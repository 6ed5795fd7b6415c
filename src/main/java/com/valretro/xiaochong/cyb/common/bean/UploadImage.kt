/*
 * An upload response whose data is ImageData, while msg and total stay untyped Any values.
 */
package com.valretro.xiaochong.cyb.common.bean

data class UploadImage(
    val code: Int?,
    val data: ImageData?,
    val msg: Any?,
    val total: Any?
)
