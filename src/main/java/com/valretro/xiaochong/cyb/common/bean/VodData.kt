/*
 * Nullable name, code, URL and type strings, carried as the data of UploadVod.
 */
package com.valretro.xiaochong.cyb.common.bean

data class VodData(
    val name: String?,
    val code: String?,
    val url: String?,
    val type: String?
)
