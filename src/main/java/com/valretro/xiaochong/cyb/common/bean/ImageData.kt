/*
 * A nullable name and URL pair, carried as the data of an UploadImage response.
 */
package com.valretro.xiaochong.cyb.common.bean

data class ImageData(
    val name: String?,
    val url: String?
)
