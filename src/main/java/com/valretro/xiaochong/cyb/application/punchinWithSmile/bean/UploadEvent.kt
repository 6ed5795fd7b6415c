/*
 * Mutable holder pairing a file URL with an index and a drawable resource id.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.bean

data class UploadEvent(var fileUrl: String, var index: Int, var drawableId: Int)
