/*
 * Groups a list of PhotoRecordItemData entries under one date string.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.bean

data class PhotoRecordData(
        val date: String?,
        val list: MutableList<PhotoRecordItemData>?
)
