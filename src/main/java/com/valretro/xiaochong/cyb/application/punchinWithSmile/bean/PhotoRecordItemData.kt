/*
 * One record with file URL, creation time, id, and user, shop and merchant codes. All fields are
 * nullable.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.bean

data class PhotoRecordItemData(
        val code: String?,
        val createdTime: String?,
        val fileUrl: String?,
        val id: Int?,
        val merchantCode: String?,
        val shopCode: String?,
        val userCode: String?
)
