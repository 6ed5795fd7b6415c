/*
 * Holds a status code, message, total and date-grouped record list.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.bean

data class PhotoRecordBean(
        val code: Int?,
        val data: MutableList<PhotoRecordData>?,
        val msg: Any?,
        val total: Int?
)
